// Stand-in for Minecraft's ScreenHandler: the slots of an inventory shown to a player; content
// updates send each slot that changed since the last send. A click on a slot picks its stack up
// onto the cursor or puts the cursor's stack down (swapping), where the slot accepts it.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import standin.Packets;

public class class_1703 {
    private final class_1263 inventory;
    private final class_3222 player;
    private final Map<Integer, String> sent = new HashMap<>();
    public final List<class_1735> slots = new ArrayList<>();
    public class_1799 cursor = class_1799.field_8037;

    public class_1703(class_1263 inventory, class_1657 player) {
        this.inventory = inventory;
        this.player = player instanceof class_3222 p ? p : null;
    }

    /** sendContentUpdates */
    public void method_7623() {
        if (player == null) return;
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5438(i);
            // Slots compare by count and item id only, so a changed component goes unsent;
            // Minecraft compares the whole stack.
            String shown = stack.method_7960() ? "empty" : stack.toString();
            if (!shown.equals(sent.getOrDefault(i, "empty"))) {
                sent.put(i, shown);
                player.field_13987.method_14364(new Packets.InventorySlot(i, stack));
            }
        }
    }

    public class_1735 addSlot(class_1735 slot) {
        slots.add(slot);
        return slot;
    }

    /** The player inventory's 27 main slots, then the hotbar, with their top left at x, y. */
    protected void addPlayerSlots(class_1661 inventory, int x, int y) {
        for (int i = 0; i < 27; i++) addSlot(new class_1735(inventory, 9 + i, x + i % 9 * 18, y + i / 9 * 18));
        for (int i = 0; i < 9; i++) addSlot(new class_1735(inventory, i, x + i * 18, y + 58));
    }

    /** onSlotClick (pick up) */
    public void onSlotClick(class_1735 slot) {
        class_1799 inSlot = slot.method_7677();
        if (cursor.method_7960()) {
            cursor = inSlot;
            slot.method_7673(class_1799.field_8037);
        } else if (slot.method_7680(cursor)) {
            slot.method_7673(cursor);
            cursor = inSlot;
        }
    }
}
