// Stand-in for Minecraft's TrackedDataHandlerRegistry.
package net.minecraft;

public final class class_2943 {
    /** BYTE */
    public static final class_2941<Byte> field_13319 = new class_2941<>("byte");
    /**
     * No real registry entry; it holds all non-byte values.
     */
    public static final class_2941<Object> OBJECT = new class_2941<>("object");

    private class_2943() {
    }
}
