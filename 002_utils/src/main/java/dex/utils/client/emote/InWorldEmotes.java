package dex.utils.client.emote;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_156;

/**
 * Tracks which player is performing which emote, so the renderer can draw the
 * avatar for any of them. Server-broadcast updates drive {@link #set}; a
 * null/empty emote clears the player (emote stopped).
 */
@Environment(EnvType.CLIENT)
public final class InWorldEmotes {
	private InWorldEmotes() {}

	@net.fabricmc.api.Environment(net.fabricmc.api.EnvType.CLIENT)
	private record Active(String emoteId, long startMs) {}

	/** player uuid → the emote they're performing and when it started. */
	private static final Map<UUID, Active> PLAYING = new ConcurrentHashMap<>();

	/** Set the player's current emote (null/empty clears). */
	public static void set(UUID player, String emoteId) {
		if (emoteId == null || emoteId.isEmpty()) PLAYING.remove(player);
		else PLAYING.put(player, new Active(emoteId, net.minecraft.class_156.method_658()));
	}

	/** The emote id this player is performing, or null if none. */
	public static String emoteOf(UUID player) {
		Active a = PLAYING.get(player);
		return a == null ? null : a.emoteId();
	}

	/** Seconds this player's current emote has been playing (for looping). */
	public static double elapsedSeconds(UUID player) {
		Active a = PLAYING.get(player);
		// Uses the same millisecond clock as set; a player with no emote reports 0.
		return a == null ? 0.0 : (net.minecraft.class_156.method_658() - a.startMs()) / 1000.0;
	}

	public static void clear() { PLAYING.clear(); }
}
