// Stand-in for Minecraft's EntityAttributeInstance: a base value.
package net.minecraft;

public class class_1324 {
    private double base;
    private final Runnable onChange;

    public class_1324(class_1320 attribute, Runnable onChange) {
        this.base = attribute.fallback;
        this.onChange = onChange;
    }

    /** getBaseValue */
    public double method_6201() { return base; }

    /** setBaseValue */
    public void method_6192(double value) {
        if (value == base) return;
        base = value;
        onChange.run();
    }
}
