// Stand-in for Minecraft's PlayerInventory: 36 main slots (0-8 the hotbar), 4 armor, 1 off hand.
package net.minecraft;

public class class_1661 implements class_1263 {
    /** main */
    public final class_2371<class_1799> field_7547 = class_2371.method_10213(36, class_1799.field_8037);
    public final class_2371<class_1799> armor = class_2371.method_10213(4, class_1799.field_8037);
    /** offHand */
    public final class_2371<class_1799> field_7544 = class_2371.method_10213(1, class_1799.field_8037);
    /** selectedSlot */
    public int field_7545;
    public final class_1657 player;

    public class_1661(class_1657 player) {
        this.player = player;
    }

    @Override
    public int method_5439() { return 41; }

    @Override
    public class_1799 method_5438(int slot) {
        if (slot < 36) return field_7547.get(slot);
        return slot < 40 ? armor.get(slot - 36) : field_7544.get(0);
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        if (slot < 36) field_7547.set(slot, stack);
        else if (slot < 40) armor.set(slot - 36, stack);
        else field_7544.set(0, stack);
    }

    /** getEmptySlot */
    public int method_7376() {
        for (int i = 0; i < 36; i++) if (field_7547.get(i).method_7960()) return i;
        return -1;
    }

    public class_1799 getMainHandStack() { return field_7547.get(field_7545); }

    /**
     * insertStack: fills stacks of the same kind, then empty slots; the stack shrinks by what went
     * in. True when all of it went in.
     */
    public boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) return false;
        // Minecraft first tops up the selected hotbar slot and the off hand; this stub scans only
        // the main slots, from slot 0 up.
        for (int i = 0; i < 36 && !stack.method_7960(); i++) {
            class_1799 here = field_7547.get(i);
            if (!here.canStackWith(stack)) continue;
            int move = Math.min(stack.method_7947(), here.getMaxCount() - here.method_7947());
            here.setCount(here.method_7947() + move);
            stack.decrement(move);
        }
        while (!stack.method_7960()) {
            int slot = method_7376();
            if (slot < 0) return false;
            int move = Math.min(stack.method_7947(), stack.getMaxCount());
            class_1799 put = stack.method_7972();
            put.setCount(move);
            field_7547.set(slot, put);
            stack.decrement(move);
        }
        return true;
    }
}
