package dex.utils.client.cosmetic;

import dex.utils.plushie.PlushieBounds;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1044;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ATLAS CORE — client-side store of the synced cosmetic models, keyed two ways:
 * {@code category} groups them for browsing, {@code id} looks one up
 * for in-world rendering.
 */
@Environment(EnvType.CLIENT)
public final class CosmeticModels {
    private static final Logger LOGGER =
            LoggerFactory.getLogger("atlascore");
    private CosmeticModels() {}

    /** One browser entry: a model plus the category it was listed under. */
    public record Entry(String id, String category, CosmeticRenderable model, String displayName) {}

    private static final Map<String, List<Entry>> BY_CATEGORY = new LinkedHashMap<>();
    private static final Map<String, CosmeticRenderable> BY_ID = new LinkedHashMap<>();
    /** Optional separate "use" model per id. */
    private static final Map<String, CosmeticRenderable> USE_BY_ID = new LinkedHashMap<>();
    private static final Map<String, String> CATEGORY_OF = new LinkedHashMap<>();
    /** Item ids a cosmetic may render on. */
    private static final Map<String, List<String>> APPLICABLE_OF = new LinkedHashMap<>();
    /** Synced display names. */
    private static final Map<String, String> DISPLAY_NAME_OF = new LinkedHashMap<>();
    /** Synced prices. */
    private static final Map<String, Long> PRICE_OF = new LinkedHashMap<>();

    /**
     * Replaces any earlier entry for the same id in every map, including the BY_CATEGORY list of
     * a category the id was under before.
     */
    public static void put(String id, String category, CosmeticRenderable model,
                           List<String> applicableItems, String displayName, long price) {
        BY_ID.put(id, model);
        CATEGORY_OF.put(id, category);
        APPLICABLE_OF.put(id, applicableItems);
        DISPLAY_NAME_OF.put(id, displayName == null ? "" : displayName);
        PRICE_OF.put(id, price);
        List<Entry> list = BY_CATEGORY.computeIfAbsent(category, k -> new ArrayList<>());
        // Drops a previous entry with this id from every category so a resync keeps one entry per
        // id, at its new position at the end of this category.
        BY_CATEGORY.values().forEach(l -> l.removeIf(e -> e.id().equals(id)));
        // Reads the name back from DISPLAY_NAME_OF so the entry gets the same null-to-empty
        // mapping as displayNameOf.
        list.add(new Entry(id, category, model, DISPLAY_NAME_OF.get(id)));
        // Plushie bookkeeping: render bounds, and a texture-sampled palette
        // for the plushie's particles.
        if (category != null && category.startsWith("plushies") && model instanceof CosmeticModel cm) {
            // Bounds are registered only when geometry exists. The palette is always set, even to
            // null when the texture gives no colors.
            float[] bounds = computeBounds(cm);
            if (bounds != null) {
                PlushieBounds.register(id, bounds);
            }
            PlushieParticleColors.setPalette(
                    id, samplePalette(cm.texture));
        }
        LOGGER.info("[atlascore] synced cosmetic '{}' ({})", id, category);
    }

    /** Union of all cube extents across the bone tree → {minX,minY,minZ,maxX,maxY,maxZ}. */
    private static float[] computeBounds(CosmeticModel model) {
        // Starts min at MAX_VALUE and max at -MAX_VALUE, so any one cube overwrites them. If there
        // are no cubes, min stays above max.
        float[] b = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE,
                -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        for (CosmeticModel.Bone root : model.roots) {
            accumulateBounds(root, b);
        }
        return b[0] > b[3] ? null : b; // null if no geometry was found
    }

    private static void accumulateBounds(CosmeticModel.Bone bone, float[] b) {
        for (CosmeticModel.Cube cube : bone.cubes) {
            for (int i = 0; i < 3; i++) {
                // Takes the min and max of from and to per axis, so a cube with from greater than
                // to still counts correctly.
                b[i] = Math.min(b[i], Math.min(cube.from[i], cube.to[i]));
                b[i + 3] = Math.max(b[i + 3], Math.max(cube.from[i], cube.to[i]));
            }
        }
        for (CosmeticModel.Bone child : bone.children) {
            accumulateBounds(child, b);
        }
    }

    /** The plushie's own colors, sampled (sparsely) from its texture.
     *  {@code null} if the texture has no readable image or no opaque pixels. */
    private static int[] samplePalette(class_2960 textureId) {
        class_1044 tex = textureId == null ? null
                : class_310.method_1551()
                        .method_1531().method_4619(textureId);
        // Only a texture backed by an in-memory image can be sampled. Anything else, or a missing
        // image, gives no palette.
        if (!(tex instanceof class_1043 backed)
                || backed.method_4525() == null) {
            return null;
        }
        class_1011 img = backed.method_4525();
        int w = img.method_4307();
        int h = img.method_4323();
        // Aim for ~256 samples total so big textures stay cheap.
        int stride = Math.max(1, (int) Math.sqrt((w * h) / 256.0));
        List<Integer> colors = new ArrayList<>();
        for (int y = 0; y < h; y += stride) {
            for (int x = 0; x < w; x += stride) {
                // Pixels come back in ABGR order: alpha in the top byte, red in the low byte.
                int abgr = img.method_4315(x, y);
                // Alpha below 16 counts as transparent and is skipped.
                if (((abgr >>> 24) & 0xFF) < 16) continue; // skip transparent
                // Repacks the color as 0xRRGGBB and drops alpha.
                int r = abgr & 0xFF, g = (abgr >>> 8) & 0xFF, b = (abgr >>> 16) & 0xFF;
                colors.add((r << 16) | (g << 8) | b);
            }
        }
        if (colors.isEmpty()) return null;
        int[] out = new int[colors.size()];
        for (int i = 0; i < out.length; i++) out[i] = colors.get(i);
        return out;
    }

    /** Register a separate "use" model for an id (null removes it). */
    public static void putUseModel(String id, CosmeticRenderable model) {
        if (model == null) USE_BY_ID.remove(id);
        else USE_BY_ID.put(id, model);
    }

    /** The "use" model for an id, or null. */
    public static CosmeticRenderable useModel(String id) {
        return USE_BY_ID.get(id);
    }

    /** Synced display name for a cosmetic (empty if never set). */
    public static String displayNameOf(String id) {
        return DISPLAY_NAME_OF.getOrDefault(id, "");
    }

    /** Synced price for a cosmetic (0 if never set). */
    public static long priceOf(String id) {
        return PRICE_OF.getOrDefault(id, 0L);
    }

    /** Forget everything stored. */
    public static void clear() {
        // Leaves PlushieBounds and PlushieParticleColors untouched.
        BY_CATEGORY.clear();
        BY_ID.clear();
        USE_BY_ID.clear();
        CATEGORY_OF.clear();
        APPLICABLE_OF.clear();
        DISPLAY_NAME_OF.clear();
        PRICE_OF.clear();
    }

    /** The category a cosmetic was synced under. */
    public static String categoryOf(String id) {
        return CATEGORY_OF.get(id);
    }

    /** The item ids a cosmetic may render on (empty if unknown). */
    public static List<String> applicableItemsOf(String id) {
        return APPLICABLE_OF.getOrDefault(id, List.of());
    }

    /**
     * The returned list is the live stored list when the category exists, not a copy.
     */
    public static List<Entry> forCategory(String leafPath) {
        return BY_CATEGORY.getOrDefault(leafPath, List.of());
    }

    public static CosmeticRenderable byId(String id) {
        return BY_ID.get(id);
    }

    /**
     * A copy, so callers may iterate it while models are being put.
     */
    public static List<String> ids() {
        return new ArrayList<>(BY_ID.keySet());
    }
}
