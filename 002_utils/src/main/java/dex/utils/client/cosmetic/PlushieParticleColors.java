package dex.utils.client.cosmetic;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;

/**
 * Client-side palette store for plushie particles, keyed by cosmetic id.
 *
 * <p>Palettes are stored per cosmetic id, and the cosmetic id last seen at a
 * plushie's block position is cached, so a position can be resolved to a
 * palette.
 */
@Environment(EnvType.CLIENT)
public final class PlushieParticleColors {
	private PlushieParticleColors() {}

	/** cosmetic id → palette. */
	private static final Map<String, int[]> PALETTE = new ConcurrentHashMap<>();
	/** plushie block position (packed long) → cosmetic id. */
	private static final Map<Long, String> ID_AT_POS = new ConcurrentHashMap<>();

	/** Store a cosmetic's palette; null ids and null or empty palettes are ignored. */
	public static void setPalette(String id, int[] palette) {
		// The array is stored as given, not copied, so later writes by the caller show up here.
		if (id == null || palette == null || palette.length == 0) return;
		PALETTE.put(id, palette);
	}

	/** Remember which cosmetic is at this plushie's position. */
	public static void cacheId(class_2338 pos, String id) {
		if (pos == null || id == null || id.isEmpty()) return;
		// Keyed by the packed long form of the position, so equal positions share one entry; a
		// later id for the same spot replaces the earlier one.
		ID_AT_POS.put(pos.method_10063(), id);
	}

	/** The palette for the plushie at this position, or {@code null} if unknown. */
	public static int[] paletteAt(class_2338 pos) {
		if (pos == null) return null;
		String id = ID_AT_POS.get(pos.method_10063());
		// An id cached for a position whose palette was never set also yields null.
		return id == null ? null : PALETTE.get(id);
	}
}
