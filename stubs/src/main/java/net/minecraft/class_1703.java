// Stand-in for Minecraft's ScreenHandler: the slots of an inventory shown to a player; content
// updates send each slot that changed since the last send.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import standin.Packets;

public class class_1703 {
    private final class_1263 inventory;
    private final class_3222 player;
    private final Map<Integer, String> sent = new HashMap<>();

    public class_1703(class_1263 inventory, class_1657 player) {
        this.inventory = inventory;
        this.player = player instanceof class_3222 p ? p : null;
    }

    /** sendContentUpdates */
    public void method_7623() {
        if (player == null) return;
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5438(i);
            String shown = stack.method_7960() ? "empty" : stack.toString();
            if (!shown.equals(sent.getOrDefault(i, "empty"))) {
                sent.put(i, shown);
                player.field_13987.method_14364(new Packets.InventorySlot(i, stack));
            }
        }
    }
}
