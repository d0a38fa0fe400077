// Stand-in for Minecraft's InputUtil: key types, keys, and whether a key is held (the host's
// keyboard, set by the console's key lines).
package net.minecraft;

public final class class_3675 {
    private class_3675() {
    }

    /** isKeyPressed */
    public static boolean method_15987(long window, int code) { return standin.Client.keyHeld(code); }

    /** InputUtil.Type */
    public enum class_307 {
        /** KEYSYM */
        field_1668,
        /** MOUSE */
        field_1672
    }

    /** InputUtil.Key */
    public record class_306(class_307 type, int code) {
        /** getCategory */
        public class_307 method_1442() { return type; }

        /** getCode */
        public int method_1444() { return code; }
    }
}
