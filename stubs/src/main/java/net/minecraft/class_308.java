// Stand-in for Minecraft's DiffuseLighting: lighting state, which the stand-in does not draw.
package net.minecraft;

public final class class_308 {
    private class_308() {
    }

    /** enableGuiDepthLighting */
    public static void method_24211() {
    }

    /** disableGuiDepthLighting */
    public static void method_24210() {
    }
}
