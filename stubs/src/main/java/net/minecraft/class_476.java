// Stand-in for Minecraft's GenericContainerScreen: a chest's rows above the player inventory, on
// the generic_54 texture.
package net.minecraft;

public class class_476 extends class_465<class_1707> {
    private static final class_2960 TEXTURE = class_2960.method_60656("textures/gui/container/generic_54.png");
    /** rows */
    private final int field_2864;

    public class_476(class_1707 handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        field_2864 = handler.getRows();
        field_2779 = 114 + field_2864 * 18;
        playerInventoryTitleY = field_2779 - 94;
    }

    /** drawBackground */
    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
        int x = (field_22789 - field_2792) / 2, y = (field_22790 - field_2779) / 2;
        context.method_25302(TEXTURE, x, y, 0, 0, field_2792, field_2864 * 18 + 17);
        context.method_25302(TEXTURE, x, y + field_2864 * 18 + 17, 0, 126, field_2792, 96);
    }
}
