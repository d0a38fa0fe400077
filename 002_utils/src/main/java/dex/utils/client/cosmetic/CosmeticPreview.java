package dex.utils.client.cosmetic;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * ATLAS CORE — live preview of one cosmetic slot.
 * While active, the renderer substitutes {@link #id} into {@link #slot} in
 * place of what {@link EquippedCosmetics} holds, without touching what is
 * actually equipped.
 */
@Environment(EnvType.CLIENT)
public final class CosmeticPreview {
    private CosmeticPreview() {}

    /**
     * Volatile, but the three fields are written separately. A reader can see active while slot or
     * id are from another begin call.
     */
    private static volatile boolean active;
    private static volatile String slot;
    private static volatile String id;

    public static void begin(String slot, String id) {
        CosmeticPreview.slot = slot;
        CosmeticPreview.id = id;
        // Set last so that slot and id are already written when active turns true.
        active = true;
    }

    public static void end() {
        // Cleared first so readers stop using slot and id before they go null.
        active = false;
        slot = null;
        id = null;
    }

    public static boolean active() {
        return active;
    }

    public static String slot() {
        return slot;
    }

    public static String id() {
        return id;
    }
}
