// Stand-in for Minecraft's Slot: one stack of an inventory shown at x, y of a handled screen.
package net.minecraft;

public class class_1735 {
    /** inventory */
    public final class_1263 field_7871;
    private final int index;
    public final int x, y;

    public class_1735(class_1263 inventory, int index, int x, int y) {
        this.field_7871 = inventory;
        this.index = index;
        this.x = x;
        this.y = y;
    }

    /** getStack */
    public class_1799 method_7677() { return field_7871.method_5438(index); }

    /** setStack */
    public void method_7673(class_1799 stack) {
        field_7871.method_5447(index, stack);
        field_7871.method_5431();
    }

    /** canInsert */
    public boolean method_7680(class_1799 stack) { return true; }
}
