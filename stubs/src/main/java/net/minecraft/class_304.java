// Stand-in for Minecraft's KeyBinding: a named binding to a key, pressed while the key is held,
// counting presses; the host finds the bindings of a key through it.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_304 {
    private static final Map<class_3675.class_306, class_304> BY_KEY = new HashMap<>();
    /** the bound key (Fabric's KeyBindingHelper reads it) */
    public final class_3675.class_306 boundKey;
    private boolean pressed;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        boundKey = new class_3675.class_306(type, code);
        BY_KEY.put(boundKey, this);
    }

    /** matchesKey */
    public boolean method_1417(int keyCode, int scanCode) {
        // Scan codes are ignored; Minecraft matches on the scan code when the key code is unknown.
        return boundKey.method_1442() == class_3675.class_307.field_1668 && boundKey.method_1444() == keyCode;
    }

    /** isPressed */
    public boolean method_1434() { return pressed; }

    public boolean wasPressed() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    public static void onKeyPressed(class_3675.class_306 key) {
        class_304 binding = BY_KEY.get(key);
        if (binding != null) binding.timesPressed++;
    }

    public static void setKeyPressed(class_3675.class_306 key, boolean pressed) {
        class_304 binding = BY_KEY.get(key);
        if (binding != null) binding.pressed = pressed;
    }
}
