package dex.utils.client.cosmetic;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * ATLAS CORE — the cosmetics the local user currently wears, keyed by slot.
 * One cosmetic per slot; equip swaps, toggling off unequips.
 */
@Environment(EnvType.CLIENT)
public final class EquippedCosmetics {
    private EquippedCosmetics() {}

    /** Slot → worn cosmetic id. */
    private static final Map<String, String> SLOTS = new ConcurrentHashMap<>();

    /** Slots rendered by {@link HeadCosmeticFeature}. */
    public static final String[] HEAD_BONE_SLOTS = {"head", "back"};

    /** Equip into {@code slot}, or unequip if it's the one already worn there. */
    public static void toggle(String slot, String id) {
        // Throws on a null id. A null slot throws inside ConcurrentHashMap.
        if (id.equals(SLOTS.get(slot))) {
            SLOTS.remove(slot);
        } else {
            SLOTS.put(slot, id);
        }
    }

    public static String get(String slot) {
        return SLOTS.get(slot);
    }

    /** Replace the equipped set wholesale. */
    public static void replaceAll(Map<String, String> slots) {
        // Clears first, so passing null unequips everything.
        SLOTS.clear();
        if (slots != null) {
            slots.forEach((slot, id) -> {
                // Skipped because ConcurrentHashMap would throw on a null value.
                if (id != null) SLOTS.put(slot, id); // null ids are skipped
            });
        }
    }

    /** Snapshot of every worn model id across all slots. */
    public static Map<String, String> all() {
        // A copy, so callers can change it without touching SLOTS.
        return new LinkedHashMap<>(SLOTS);
    }

    public static void clear() {
        SLOTS.clear();
    }
}
