package dex.utils.client.cosmetic;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Cache of every player's equipped cosmetics, mapping each player to their
 * {@code slot id → cosmetic id} map.
 *
 * <p>Unlike {@link RemoteEntityCosmetics} (a single cosmetic per entity), a
 * player can wear several cosmetics at once, one per slot.
 */
@Environment(EnvType.CLIENT)
public final class RemotePlayerCosmetics {
	private RemotePlayerCosmetics() {}

	/** player uuid → (slot id → cosmetic id). */
	private static final Map<UUID, Map<String, String>> BY_PLAYER = new ConcurrentHashMap<>();

	/** Replace one player's full equipped-cosmetic map (empty clears them). */
	public static void set(UUID player, Map<String, String> slots) {
		// A null or empty map removes the player, so get returns null for every slot.
		if (slots == null || slots.isEmpty()) {
			BY_PLAYER.remove(player);
		} else {
			// Stores an immutable copy, so later changes to the caller's map have no effect;
			// copyOf throws on null keys or values.
			BY_PLAYER.put(player, Map.copyOf(slots));
		}
	}

	/** The cosmetic id a player has in {@code slot}, or {@code null} if none. */
	public static String get(UUID player, String slot) {
		Map<String, String> slots = BY_PLAYER.get(player);
		return slots == null ? null : slots.get(slot);
	}

	public static void clear() {
		BY_PLAYER.clear();
	}
}
