// Stand-in for Minecraft's EntityAttribute.
package net.minecraft;

public class class_1320 {
    private final String name;
    final double fallback;

    public class_1320(String name, double fallback) {
        this.name = name;
        this.fallback = fallback;
    }

    @Override
    public String toString() { return name; }
}
