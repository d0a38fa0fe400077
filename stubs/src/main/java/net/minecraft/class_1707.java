// Stand-in for Minecraft's GenericContainerScreenHandler: a container of 9 x rows slots above the
// player inventory.
package net.minecraft;

public class class_1707 extends class_1703 {
    private final int rows;

    public class_1707(class_1661 playerInventory, class_1263 inventory, int rows) {
        super(inventory, playerInventory.player);
        this.rows = rows;
        for (int i = 0; i < rows * 9; i++) addSlot(new class_1735(inventory, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
        addPlayerSlots(playerInventory, 8, 18 + rows * 18 + 13);
    }

    /** getRows */
    public int getRows() { return rows; }
}
