package dex.utils.client.cosmetic;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1304;

/**
 * Client-side "hide armor" state, keyed by player UUID. A set bit means the
 * armor piece in that slot is not drawn.
 *
 * Bits: 1=head 2=chest 4=legs 8=feet.
 */
@Environment(EnvType.CLIENT)
public final class ArmorVisibility {
    /**
     * Absent entries read as mask 0, so set() drops zero masks to keep the map holding only
     * players with something hidden.
     */
    private static final Map<UUID, Integer> MASK = new ConcurrentHashMap<>();

    private ArmorVisibility() {}

    /**
     * Non-armor slots map to 0, which isHidden treats as never hidden and toggleLocal leaves
     * unchanged.
     */
    public static int bitFor(class_1304 slot) {
        return switch (slot) {
            case field_6169 -> 1;
            case field_6174 -> 2;
            case field_6172 -> 4;
            case field_6166 -> 8;
            default -> 0;
        };
    }

    public static void set(UUID player, int mask) {
        // Removing rather than storing 0 keeps maskOf's default and the stored state identical.
        if (mask == 0) MASK.remove(player);
        else MASK.put(player, mask);
    }

    public static int maskOf(UUID player) {
        return MASK.getOrDefault(player, 0);
    }

    public static boolean isHidden(UUID player, class_1304 slot) {
        int bit = bitFor(slot);
        // A zero bit would make the AND always 0 anyway; the explicit check makes the non-armor
        // case obvious.
        return bit != 0 && (maskOf(player) & bit) != 0;
    }

    /** Local toggle of one slot's hidden bit for {@code player}. */
    public static void toggleLocal(UUID player, class_1304 slot) {
        set(player, maskOf(player) ^ bitFor(slot));
    }

    /**
     * Drops every player's state at once.
     */
    public static void clear() {
        MASK.clear();
    }
}
