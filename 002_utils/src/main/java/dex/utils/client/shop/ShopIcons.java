package dex.utils.client.shop;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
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

/** Client-side store of synced shop icon art (image + display name + lore). Payloads are PNG bytes,
 *  decoded into dynamic textures when the icon is put. */
@Environment(EnvType.CLIENT)
public final class ShopIcons {
    private static final Logger LOGGER = LoggerFactory.getLogger("atlascore");

    /** A resolved icon: the texture id, its natural aspect (width / height), and the display fields.
     *  {@code texture} is null if the image was empty or failed to decode. */
    @Environment(EnvType.CLIENT)
    public record Icon(String id, String name, List<String> lore, class_2960 texture, float aspect) {}

    private static final Map<String, Icon> ICONS = new HashMap<>();

    private ShopIcons() {}

    /** Register or replace a synced icon: record its display fields, then decode + register its texture. */
    public static void put(String id, String name, List<String> lore, byte[] png) {
        // A one-element array lets registerTexture pass the aspect back; it stays 1 if the image
        // can't give one.
        float[] aspect = { 1f };
        class_2960 texture = registerTexture(id, png, aspect);
        // The icon is replaced even when decoding fails, so a failed re-sync leaves a null
        // texture.
        ICONS.put(id, new Icon(id, name, lore, texture, aspect[0]));
        LOGGER.info("[atlascore] synced shop icon '{}'", id);
    }

    /** The synced icon for this id, or null if it hasn't been synced. */
    public static Icon byId(String id) {
        return ICONS.get(id);
    }

    public static void clear() { ICONS.clear(); }

    /** Decode the PNG into a dynamic texture and register it; returns its id (and sets {@code aspectOut[0]}
     *  to width / height), or null if the bytes are empty or can't be decoded. */
    private static class_2960 registerTexture(String id, byte[] bytes, float[] aspectOut) {
        // The texture path is lowercased and characters outside a-z0-9_/. become '_', so "Gold
        // Hat" turns into "icon/gold_hat". Ids that differ only in these characters share one
        // texture.
        class_2960 texId = class_2960.method_60655("atlascore", "icon/" + id.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_/.]", "_"));
        if (bytes == null || bytes.length <= 0) return null;
        try {
            class_1011 image = class_1011.method_4309(new ByteArrayInputStream(bytes));
            // A zero height leaves the aspect at its default instead of dividing by zero.
            if (image.method_4323() > 0) aspectOut[0] = (float) image.method_4307() / (float) image.method_4323();
            // Registering under an id that already exists replaces the texture, so putting the
            // same icon again updates its art.
            class_310.method_1551().method_1531().method_4616(texId, new class_1043(image));
            return texId;
        } catch (Exception e) {
            LOGGER.warn("[atlascore] failed to decode texture for icon {}", id, e);
            return null;
        }
    }
}
