// Stand-in for Minecraft's HandledScreen: a screen of a screen handler's slots. Drawn: the
// background, each slot's item, the titles, then the tooltip of the item under the mouse (or the
// cursor's stack); a click picks up or puts down the stack of the slot under the mouse.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;

public abstract class class_465<T extends class_1703> extends class_437 {
    protected final T handler;
    private final class_2561 playerInventoryTitle = class_2561.method_43469("container.inventory");
    /** backgroundWidth, backgroundHeight */
    protected int field_2792 = 176, field_2779 = 166;
    /** titleX, titleY */
    protected int field_25267 = 8, field_25268 = 6;
    protected int playerInventoryTitleX = 8, playerInventoryTitleY = field_2779 - 94;
    /** x, y */
    protected int field_2776, field_2800;

    protected class_465(T handler, class_1661 inventory, class_2561 title) {
        super(title);
        this.handler = handler;
    }

    @Override
    protected void method_25426() {
        field_2776 = (field_22789 - field_2792) / 2;
        field_2800 = (field_22790 - field_2779) / 2;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_2389(context, delta, mouseX, mouseY);
        context.method_51448().method_22903();
        context.method_51448().method_46416(field_2776, field_2800, 0);
        class_1735 focused = null;
        for (class_1735 slot : handler.slots) {
            method_2385(context, slot);
            if (isPointOverSlot(slot, mouseX, mouseY)) focused = slot;
        }
        method_2388(context, mouseX, mouseY);
        context.method_51448().method_22909();
        if (!handler.cursor.method_7960()) context.method_51427(handler.cursor, mouseX - 8, mouseY - 8);
        else if (focused != null && !focused.method_7677().method_7960()) context.method_51434(field_22793, tooltip(focused.method_7677()), mouseX, mouseY);
    }

    /** getTooltipFromItem: the name, then what tooltip listeners add */
    private static List<class_2561> tooltip(class_1799 stack) {
        List<class_2561> lines = new ArrayList<>(List.of(stack.method_7964()));
        ItemTooltipCallback.EVENT.invoker().getTooltip(stack, lines);
        return lines;
    }

    /** drawBackground */
    protected abstract void method_2389(class_332 context, float delta, int mouseX, int mouseY);

    /** drawForeground: the title and the player inventory's title */
    protected void method_2388(class_332 context, int mouseX, int mouseY) {
        context.method_51439(field_22793, field_22785, field_25267, field_25268, 4210752, false);
        context.method_51439(field_22793, playerInventoryTitle, playerInventoryTitleX, playerInventoryTitleY, 4210752, false);
    }

    /** drawSlot */
    private void method_2385(class_332 context, class_1735 slot) {
        context.method_51427(slot.method_7677(), slot.x, slot.y);
    }

    private boolean isPointOverSlot(class_1735 slot, double mouseX, double mouseY) {
        double x = mouseX - field_2776, y = mouseY - field_2800;
        return x >= slot.x - 1 && x < slot.x + 17 && y >= slot.y - 1 && y < slot.y + 17;
    }

    /** getSlotAt */
    private class_1735 method_2386(double mouseX, double mouseY) {
        for (class_1735 slot : handler.slots) if (isPointOverSlot(slot, mouseX, mouseY)) return slot;
        return null;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        class_1735 slot = method_2386(mouseX, mouseY);
        if (slot == null) return false;
        // The button is ignored: any click moves the whole stack, with no right-click split or
        // shift-click transfer as in Minecraft.
        handler.onSlotClick(slot);
        return true;
    }
}
