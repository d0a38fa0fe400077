// Stand-in for Minecraft's BufferRenderer: drawing a built buffer is a GL call, which does nothing
// here.
package net.minecraft;

public final class class_286 {
    private class_286() {
    }

    /** drawWithGlobalProgram */
    public static void method_43433(class_9801 buffer) {
    }
}
