package dex.utils.client.cosmetic;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;

/**
 * ATLAS CORE — holds the living entity currently being rendered, for
 * rendering code that has no entity context of its own.
 */
@Environment(EnvType.CLIENT)
public final class HeldItemHolder {
    private HeldItemHolder() {}

    /**
     * Not volatile and never cleared here. It is only valid between a caller's set and clear on
     * the render thread.
     */
    private static class_1309 current;

    public static void set(class_1309 entity) {
        current = entity;
    }

    public static void clear() {
        current = null;
    }

    public static class_1309 current() {
        return current;
    }
}
