// Stand-in for Minecraft's InventoryScreen: the player's inventory, on the inventory texture.
package net.minecraft;

public class class_490 extends class_465<class_1723> {
    private static final class_2960 TEXTURE = class_2960.method_60656("textures/gui/container/inventory.png");

    public class_490(class_1657 player) {
        // Literal here; Minecraft translates "container.crafting".
        super(player.field_7498, player.method_31548(), class_2561.method_43470("Crafting"));
    }

    /** drawBackground */
    @Override
    protected void method_2389(class_332 context, float delta, int mouseX, int mouseY) {
        context.method_25302(TEXTURE, field_2776, field_2800, 0, 0, field_2792, field_2779);
    }
}
