// Stand-in for Minecraft's DiffuseLighting: GL lighting state, which does nothing here.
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
