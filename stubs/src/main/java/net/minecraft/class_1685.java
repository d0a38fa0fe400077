// Stand-in for Minecraft's TridentEntity.
package net.minecraft;

public class class_1685 extends class_1665 {
    public class_1685(class_1299<?> type, class_1937 world, class_1799 stack) {
        super(type, world, stack);
    }
}
