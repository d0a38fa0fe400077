// Stand-in for Minecraft's KeyBinding: a named key and whether it is held.
package net.minecraft;

public class class_304 {
    private boolean pressed;

    public class_304(String translationKey, int code, String category) {
    }

    /** isPressed */
    public boolean method_1434() { return pressed; }
}
