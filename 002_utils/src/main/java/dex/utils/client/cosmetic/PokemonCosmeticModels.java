package dex.utils.client.cosmetic;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runtime database of Pokémon cosmetics synced from the server.
 *
 * <p>Each cosmetic's PNG is decoded and registered as the texture
 * {@code atlascore:pokemon_cos/<id>}, and the cosmetic is indexed both by id and
 * by its aspect name {@link #aspectFor(String)}.
 */
@Environment(EnvType.CLIENT)
public final class PokemonCosmeticModels {
	private static final Logger LOGGER = LoggerFactory.getLogger("atlascore");

	/** Aspect prefix atlascore claims — keeps cosmetic aspects in their own namespace. */
	public static final String ASPECT_PREFIX = "atlascore_cos_";

	/** One synced cosmetic and everything needed to render it. */
	@Environment(EnvType.CLIENT)
	public record Entry(String id, String species, String form, String displayName,
						 List<String> description, class_2960 texture, String aspect) {}

	/**
	 * These maps are not synchronized, unlike the other caches, so all access must stay on one
	 * thread.
	 */
	private static final Map<String, Entry> BY_ID = new java.util.LinkedHashMap<>();
	private static final Map<String, Entry> BY_ASPECT = new java.util.LinkedHashMap<>();
	private static final Map<String, Long> PRICE_OF = new java.util.LinkedHashMap<>();

	private PokemonCosmeticModels() {}

	/** Stable aspect name for a cosmetic id. */
	public static String aspectFor(String id) {
		// Lower-cases and maps every char outside a-z, 0-9 and underscore to an underscore, so
		// "Shiny-Pika" gives "atlascore_cos_shiny_pika"; distinct ids can collide on one aspect.
		return ASPECT_PREFIX + id.toLowerCase(java.util.Locale.ROOT).replaceAll("[^a-z0-9_]", "_");
	}

	/** Register one cosmetic's texture + metadata into the client registries. */
	public static void put(String id, String species, String form, String displayName,
						   List<String> description, byte[] texturePng, long price) {
		// A texture id is returned even when decoding fails or there are no bytes, so the entry
		// still names a texture.
		class_2960 texId = registerTexture(id, texturePng);
		String aspect = aspectFor(id);
		Entry e = new Entry(id, species, form, displayName, description, texId, aspect);
		BY_ID.put(id, e);
		// When two ids share an aspect, the later put replaces the earlier one here while both
		// stay in BY_ID.
		BY_ASPECT.put(aspect, e);
		PRICE_OF.put(id, price);
		LOGGER.info("[atlascore] synced pokemon cosmetic '{}' ({})", id, species);
	}

	public static long priceOf(String id) {
		// Unknown ids report a price of 0.
		return PRICE_OF.getOrDefault(id, 0L);
	}

	public static void clear() {
		BY_ID.clear();
		BY_ASPECT.clear();
		PRICE_OF.clear();
	}

	public static Entry byId(String id) {
		return BY_ID.get(id);
	}

	public static Entry byAspect(String aspect) {
		return BY_ASPECT.get(aspect);
	}

	public static List<Entry> all() {
		return new ArrayList<>(BY_ID.values());
	}

	public static List<String> ids() {
		return new ArrayList<>(BY_ID.keySet());
	}

	private static class_2960 registerTexture(String id, byte[] bytes) {
		class_2960 texId = class_2960.method_60655("atlascore",
				"pokemon_cos/" + id.toLowerCase(java.util.Locale.ROOT).replaceAll("[^a-z0-9_/.]", "_"));
		if (bytes == null || bytes.length == 0) {
			LOGGER.warn("[atlascore] pokemon cosmetic '{}' has no texture (drop a .png in its textures folder)", id);
			return texId;
		}
		try {
			class_1011 image = class_1011.method_4309(new ByteArrayInputStream(bytes));
			class_310.method_1551().method_1531().method_4616(texId, new class_1043(image));
		} catch (Exception e) {
			LOGGER.warn("[atlascore] failed to decode texture for pokemon cosmetic {}", id, e);
		}
		return texId;
	}
}
