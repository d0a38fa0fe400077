package dex.utils.client.emote;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dex.utils.client.cosmetic.CosmeticAnimation;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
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
 * Runtime database of emotes synced from the server. Each emote's animation
 * file is decoded to a {@link CosmeticAnimation} and its icon is uploaded as a
 * texture.
 */
@Environment(EnvType.CLIENT)
public final class EmoteAnimations {
	private static final Logger LOGGER = LoggerFactory.getLogger("atlascore");

	@Environment(EnvType.CLIENT)
	public record Emote(String id, CosmeticAnimation guiAnimation, class_2960 icon,
						String displayName, List<String> description, long price) {}

	private static final Map<String, Emote> EMOTES = new LinkedHashMap<>();

	private EmoteAnimations() {}

	/** Install one emote from its raw payload bytes. */
	public static void put(String id, byte[] animation, byte[] icon, String displayName,
						   List<String> description, long price) {
		CosmeticAnimation guiAnim = parseGuiAnimation(id, animation);
		class_2960 texture = registerIcon(id, icon);
		// An emote is stored even when its animation or icon is null, and a repeated id replaces
		// the old entry.
		EMOTES.put(id, new Emote(id, guiAnim, texture, displayName, description, price));
		LOGGER.info("[atlascore] synced emote '{}'{}", id, guiAnim == null ? " (no playable animation)" : "");
	}

	/** The first animation in the file, or null if there is none or it fails to parse. */
	private static CosmeticAnimation parseGuiAnimation(String id, byte[] bytes) {
		if (bytes == null || bytes.length == 0) return null;
		try {
			// Bytes are read as UTF-8; a root that is not a JSON object throws and is logged as a
			// parse failure.
			JsonObject root = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
			List<CosmeticAnimation> list = CosmeticAnimation.parseFile(root);
			// Only the first animation in the file is kept; any further ones are ignored.
			return list.isEmpty() ? null : list.get(0);
		} catch (Exception e) {
			LOGGER.warn("[atlascore] failed to parse animation for emote '{}'", id, e);
			return null;
		}
	}

	/** Decode the emote icon PNG into a registered texture (null on failure / none). */
	private static class_2960 registerIcon(String id, byte[] bytes) {
		// Without bytes no texture id is made, so the icon is null, unlike cosmetic textures.
		if (bytes == null || bytes.length == 0) return null;
		class_2960 texId = class_2960.method_60655("atlascore",
				"emote_icon/" + id.toLowerCase(java.util.Locale.ROOT).replaceAll("[^a-z0-9_/.]", "_"));
		try {
			class_1011 image = class_1011.method_4309(new ByteArrayInputStream(bytes));
			class_310.method_1551().method_1531().method_4616(texId, new class_1043(image));
			return texId;
		} catch (Exception e) {
			LOGGER.warn("[atlascore] failed to decode icon for emote {}", id, e);
			return null;
		}
	}

	public static Emote byId(String id) { return EMOTES.get(id); }
	public static CosmeticAnimation guiAnimation(String id) {
		Emote e = EMOTES.get(id);
		return e == null ? null : e.guiAnimation();
	}
	/**
	 * Returns a copy in insertion order; changes to it do not touch the store.
	 */
	public static Collection<Emote> all() { return new ArrayList<>(EMOTES.values()); }
	public static void clear() { EMOTES.clear(); }
}
