// Stand-in for Minecraft's PersistentProjectileEntity: a projectile that carries an item stack.
package net.minecraft;

public abstract class class_1665 extends class_1676 {
    private final class_1799 stack;

    protected class_1665(class_1299<?> type, class_1937 world, class_1799 stack) {
        super(type, world);
        this.stack = stack.method_7972();
    }

    /** getItemStack */
    public class_1799 method_54759() { return stack; }
}
