/*
 * Builds a renderable cosmetic from Bedrock-style geometry, display and animation JSON plus PNG
 * bytes, and draws it through CosmeticModelRenderer. parseContent is the only way to get a model.
 * It reads the first geometry entry's texture size and converts every bone and cube into
 * X-mirrored space. It then links bones to their parents by name, parses the display and animation
 * files, and registers the texture. Geometry errors propagate to the caller, while display,
 * animation and texture problems are only logged. render scales pixel units down by 16, picks a
 * clip with loopAnimation and lets the renderer walk the bone tree.
 */
package dex.utils.client.cosmetic;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.joml.Quaternionf;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A cosmetic parsed from a Bedrock geo.json, a display.json, a png texture and an
 * optional animation.json.
 *
 * <p>Bedrock X is mirrored into Java space: pivots and cube extents negate X, and
 * rotations negate their X and Y components.
 */
@Environment(EnvType.CLIENT)
public final class CosmeticModel implements CosmeticRenderable {

    private static final Logger LOGGER = LoggerFactory.getLogger("atlascore");

    /**
     * Bones that have no parent, or whose named parent does not exist, in geometry-array order;
     * every other bone is reachable through children.
     */
    public final List<Bone> roots;
    /**
     * Id built by registerTexture; it is set whether or not the PNG decoded, and render keys its
     * buffer on it.
     */
    public final class_2960 texture;
    /**
     * Texture size in texels from the geometry description, defaulting to 16; quad divides face
     * rects by these, e.g. u 8 on a 64-wide texture becomes 0.125.
     */
    public final float texW;
    public final float texH;
    /**
     * Keys keep display.json order; the map is empty when that file is null, blank or has no
     * display object.
     */
    public final Map<String, Display> display; // "thirdperson_righthand", etc.
    /**
     * Clips in file order; empty when there is no animation file or it fails to parse, in which
     * case loopAnimation returns null.
     */
    public final List<CosmeticAnimation> animations;

    @Environment(EnvType.CLIENT)
    public static final class Cube {
        /**
         * Corner with the smaller X after mirroring: Bedrock origin X 2 and size X 3 give from X
         * -5 and to X -2, both later widened by inflate and the flat-axis bias.
         */
        public final float[] from;
        public final float[] to;
        // Pivot + rotation (degrees, X-mirrored), applied as a render transform.
        public final float[] pivot;
        public final float[] rotation;
        // Per-face UV in texel rects [u1,v1,u2,v2]; null = no face.
        public final float[] north, east, south, west, up, down;

        Cube(float[] from, float[] to, float[] pivot, float[] rotation,
             float[] north, float[] east, float[] south, float[] west, float[] up, float[] down) {
            this.from = from;
            this.to = to;
            this.pivot = pivot;
            this.rotation = rotation;
            this.north = north;
            this.east = east;
            this.south = south;
            this.west = west;
            this.up = up;
            this.down = down;
        }
    }

    @Environment(EnvType.CLIENT)
    public static final class Bone {
        /**
         * Key used both for parent lookup and for the per-bone animation channels the renderer
         * samples.
         */
        public final String name;
        public final float[] pivot;    // X-mirrored
        public final float[] rotation; // X-mirrored
        /**
         * Both lists are filled after construction: cubes while the bone is parsed, children in
         * the linking pass of parseBones.
         */
        public final List<Cube> cubes = new ArrayList<>();
        public final List<Bone> children = new ArrayList<>();

        Bone(String name, float[] pivot, float[] rotation) {
            this.name = name;
            this.pivot = pivot;
            this.rotation = rotation;
        }
    }

    @Environment(EnvType.CLIENT)
    public static final class Display {
        /**
         * Rotation in degrees, translation in pixels (divided by 16 in apply), scale as a plain
         * factor; absent arrays default to zero, zero and one.
         */
        public final float[] rotation;
        public final float[] translation;
        public final float[] scale;

        Display(float[] rotation, float[] translation, float[] scale) {
            this.rotation = rotation;
            this.translation = translation;
            this.scale = scale;
        }

        /** Apply this entry to a render matrix: translate (in pixels), rotate, then scale. */
        public static void apply(class_4587 ctx, Display d) {
            apply(ctx, d, false);
        }

        /**
         * Apply with X-mirroring: negates the X translation and the Y/Z rotations.
         */
        public static void apply(class_4587 ctx, Display d, boolean mirrorX) {
            // display() returns null for an unknown key, so its result can be passed straight in
            // and simply applies nothing.
            if (d == null) return;
            // Sign for the X translation only; e.g. translation X 4 with mirrorX becomes -4/16 =
            // -0.25 blocks.
            int s = mirrorX ? -1 : 1;
            ctx.method_46416(s * d.translation[0] / 16f, d.translation[1] / 16f, d.translation[2] / 16f);
            Quaternionf q = new Quaternionf().rotationXYZ(
                (float) Math.toRadians(d.rotation[0]),
                (float) Math.toRadians(mirrorX ? -d.rotation[1] : d.rotation[1]),
                (float) Math.toRadians(mirrorX ? -d.rotation[2] : d.rotation[2]));
            ctx.method_22907(q);
            ctx.method_22905(d.scale[0], d.scale[1], d.scale[2]);
        }
    }

    /**
     * Private so that every instance has gone through the mirroring and defaulting done in the
     * parse helpers.
     */
    private CosmeticModel(List<Bone> roots, class_2960 texture, float texW, float texH,
                          Map<String, Display> display, List<CosmeticAnimation> animations) {
        this.roots = roots;
        this.texture = texture;
        this.texW = texW;
        this.texH = texH;
        this.display = display;
        this.animations = animations;
    }

    /** Look up one of the display.json entries (e.g. "thirdperson_righthand"). */
    @Override
    public Display display(String key) {
        // Returns null when display.json had no such entry.
        return display.get(key);
    }

    /**
     * Render this cosmetic at the current matrix, playing its loop animation.
     * Scales pixel space down to blocks (16px = 1 block).
     */
    @Override
    public void render(class_4587 ctx, class_4597 vertexConsumers, int light, int overlay) {
        // The push here and the pop at the end undo the 1/16 scale and every bone transform, so
        // the caller's matrix is left as it was.
        ctx.method_22903();
        ctx.method_22905(1 / 16f, 1 / 16f, 1 / 16f);
        // One buffer for the whole model, so every cube is drawn with the single registered
        // texture.
        class_4588 consumer = vertexConsumers.getBuffer(class_1921.method_23578(texture));
        CosmeticAnimation anim = loopAnimation();
        // The clip time is taken from the clock in loopTime rather than per instance, so every
        // model playing the same clip shows the same phase.
        CosmeticModelRenderer.renderAnimated(this, ctx, consumer, light, overlay, anim, CosmeticModelRenderer.loopTime(anim));
        ctx.method_22909();
    }

    /** The animation to loop: the first looping clip, else the first clip. */
    public CosmeticAnimation loopAnimation() {
        // Returns the first looping clip found; otherwise the first clip, or null for an empty
        // list, which renders the rest pose. E.g. [intro (no loop), idle (loop)] yields idle.
        CosmeticAnimation first = null;
        for (CosmeticAnimation a : animations) {
            if (first == null) {
                first = a;
            }
            if (a.loop) {
                return a;
            }
        }
        return first;
    }

    public static CosmeticModel parseContent(String geoJson, String displayJson,
                                             String animationJson, byte[] texturePng,
                                             String idName) throws Exception {
        // Malformed geometry or a missing "minecraft:geometry" array throws to the caller, unlike
        // the logged failures for display and animation.
        JsonObject root = JsonParser.parseString(geoJson).getAsJsonObject();
        // Only the first geometry entry is used; later entries in the array are ignored.
        JsonObject geo = root.getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject();

        float texW = 16f, texH = 16f;
        if (geo.has("description")) {
            JsonObject description = geo.getAsJsonObject("description");
            texW = optFloat(description, "texture_width", 16f);
            texH = optFloat(description, "texture_height", 16f);
        }

        List<Bone> parsedRoots = parseBones(geo);
        Map<String, Display> displayMap = parseDisplay(displayJson);
        // The texture is registered only after bones and display parse, so a geometry error above
        // leaves no texture registered.
        class_2960 tex = registerTexture(idName, texturePng);

        List<CosmeticAnimation> animations = new ArrayList<>();
        // A null or blank animation string leaves the list empty; a parse failure is logged and
        // the model is still returned without clips.
        if (animationJson != null && !animationJson.isBlank()) {
            try {
                JsonObject animRoot = JsonParser.parseString(animationJson).getAsJsonObject();
                animations.addAll(CosmeticAnimation.parseFile(animRoot));
            } catch (Exception e) {
                LOGGER.warn("[atlascore] failed to parse animation for cosmetic {}", idName, e);
            }
        }
        return new CosmeticModel(parsedRoots, tex, texW, texH, displayMap, animations);
    }

    /**
     * Two passes: build every bone and record parent names, then link them, so a child may appear
     * before its parent in the array.
     */
    private static List<Bone> parseBones(JsonObject geo) {
        Map<String, Bone> byName = new LinkedHashMap<>();
        Map<String, String> parentName = new LinkedHashMap<>();

        if (geo.has("bones")) {
            for (JsonElement e : geo.getAsJsonArray("bones")) {
                JsonObject b = e.getAsJsonObject();
                // Unnamed bones all share the name "bone", so in byName a later one replaces an
                // earlier one.
                String name = optString(b, "name", "bone");
                float[] pivot = b.has("pivot") ? vec3(b.getAsJsonArray("pivot")) : new float[]{0, 0, 0};
                // Mirror the pivot into Java space by negating X; Y and Z are kept.
                pivot = new float[]{-pivot[0], pivot[1], pivot[2]};
                float[] rot = b.has("rotation") ? vec3(b.getAsJsonArray("rotation")) : new float[]{0, 0, 0};
                // Mirroring X negates the X and Y rotation components.
                float[] jrot = new float[]{-rot[0], -rot[1], rot[2]};
                Bone bone = new Bone(name, pivot, jrot);
                if (b.has("cubes")) {
                    for (JsonElement ce : b.getAsJsonArray("cubes")) {
                        bone.cubes.add(parseCube(ce.getAsJsonObject()));
                    }
                }
                // A duplicate name overwrites the earlier entry, so only the last bone with that
                // name is linked or rendered.
                byName.put(name, bone);
                if (b.has("parent")) {
                    parentName.put(name, b.get("parent").getAsString());
                }
            }
        }

        // A bone whose parent name is absent or unknown becomes a root instead of being dropped;
        // insertion order keeps roots and children in array order.
        List<Bone> roots = new ArrayList<>();
        for (Bone bone : byName.values()) {
            String parent = parentName.get(bone.name);
            Bone parentBone = parent == null ? null : byName.get(parent);
            if (parentBone != null) {
                parentBone.children.add(bone);
            } else {
                roots.add(bone);
            }
        }
        return roots;
    }

    private static Cube parseCube(JsonObject c) {
        float[] origin = c.has("origin") ? vec3(c.getAsJsonArray("origin")) : new float[]{0, 0, 0};
        float[] size = c.has("size") ? vec3(c.getAsJsonArray("size")) : new float[]{0, 0, 0};
        // Mirroring flips which end is minimal: Bedrock X spans origin..origin+size, so Java X
        // spans -(origin+size)..-origin, e.g. origin 1 and size 2 give -3..-1.
        float[] from = new float[]{-(origin[0] + size[0]), origin[1], origin[2]};
        float[] to = new float[]{-origin[0], origin[1] + size[1], origin[2] + size[2]};
        // Inflate grows both corners by the same amount on every axis, e.g. 0.5 makes each axis 1
        // unit larger; a negative value shrinks the cube.
        float inflate = c.has("inflate") ? c.get("inflate").getAsFloat() : 0f;
        if (inflate != 0f) {
            for (int i = 0; i < 3; i++) {
                from[i] -= inflate;
                to[i] += inflate;
            }
        }

        float[] pivot = c.has("pivot") ? vec3(c.getAsJsonArray("pivot")) : new float[]{0, 0, 0};
        pivot = new float[]{-pivot[0], pivot[1], pivot[2]};
        float[] rot = c.has("rotation") ? vec3(c.getAsJsonArray("rotation")) : new float[]{0, 0, 0};
        float[] jrot = new float[]{-rot[0], -rot[1], rot[2]};

        // An axis with (near) zero size makes the cube a flat plane.
        final float eps = 0.0001f;
        // Flatness is judged on the raw size, before inflate, so an inflated zero-size axis still
        // counts as flat.
        boolean zx = Math.abs(size[0]) < eps;
        boolean zy = Math.abs(size[1]) < eps;
        boolean zz = Math.abs(size[2]) < eps;
        // Give flat axes a small thickness so the plane stays visible.
        final float bias = 0.01f;
        // Each flat axis is widened by 0.01 on both sides, so its thickness becomes 0.02.
        if (zx) { from[0] -= bias; to[0] += bias; }
        if (zy) { from[1] -= bias; to[1] += bias; }
        if (zz) { from[2] -= bias; to[2] += bias; }

        float[] n, e, s, w, u, d;
        // The mirror flag only affects box UV; per-face rects are taken as written.
        boolean mirror = c.has("mirror") && c.get("mirror").getAsBoolean();
        // An array uv is a box-unwrap offset; an object holds per-face rects; anything else yields
        // no faces.
        if (c.has("uv") && c.get("uv").isJsonArray()) {
            float[][] faces = boxUv(c.getAsJsonArray("uv"), size, mirror);
            n = faces[0]; e = faces[1]; s = faces[2]; w = faces[3]; u = faces[4]; d = faces[5];
        } else {
            // per-face uv (or no uv): each face carries its own uv + uv_size.
            JsonObject f = c.has("uv") && c.get("uv").isJsonObject()
                ? c.getAsJsonObject("uv") : new JsonObject();
            n = faceRect(f, "north");
            e = faceRect(f, "east");
            s = faceRect(f, "south");
            w = faceRect(f, "west");
            u = faceRect(f, "up");
            d = faceRect(f, "down");
        }

        // A flat plane keeps only the 2 faces perpendicular to its thin axis.
        if (zx) {
            // Only the first flat axis found is honoured, in X, Y, Z order; e.g. size (0,4,4)
            // keeps only east and west.
            u = d = n = s = null;
        } else if (zy) {
            n = e = s = w = null;
        } else if (zz) {
            u = d = e = w = null;
        }
        return new Cube(from, to, pivot, jrot, n, e, s, w, u, d);
    }

    /**
     * Computes the six face rects of a standard box UV unwrap starting at the given
     * texel offset. Mirroring swaps east/west and flips u on the other faces.
     */
    private static float[][] boxUv(JsonArray uv, float[] size, boolean mirror) {
        // With offset (0,0) and size (4,8,2), north is {2,2,6,10}: the top row holds up then down,
        // and the row below holds east, north, west and south.
        float x = uv.get(0).getAsFloat();
        float y = uv.get(1).getAsFloat();
        // Sizes are floored, so a 2.5-wide cube takes 2 texels of width in the unwrap.
        float w = (float) Math.floor(size[0]);
        float h = (float) Math.floor(size[1]);
        float depth = (float) Math.floor(size[2]);
        float[] north = {x + depth, y + depth, x + depth + w, y + depth + h};
        float[] east = {x, y + depth, x + depth, y + depth + h};
        float[] south = {x + 2f * depth + w, y + depth, x + 2f * depth + 2f * w, y + depth + h};
        float[] west = {x + depth + w, y + depth, x + 2f * depth + w, y + depth + h};
        float[] up = {x + depth, y, x + depth + w, y + depth};
        float[] down = {x + depth + w, y, x + depth + 2f * w, y + depth};
        if (mirror) {
            // East and west trade rects while the other four faces reverse their u range, so the
            // texture reads mirrored across the model's X.
            float[] t = east; east = west; west = t;
            flipU(north); flipU(south); flipU(up); flipU(down);
        }
        return new float[][]{north, east, south, west, up, down};
    }

    /**
     * Swaps u1 and u2 in place; quad then maps the rect right to left.
     */
    private static void flipU(float[] f) {
        float t = f[0]; f[0] = f[2]; f[2] = t;
    }

    /**
     * Returns null when the face, its object or its uv is absent, and quad then skips the face.
     * E.g. uv [4,0] with uv_size [2,3] gives {4,0,6,3}; without uv_size the rect has zero area.
     */
    private static float[] faceRect(JsonObject f, String key) {
        if (!f.has(key) || !f.get(key).isJsonObject()) return null;
        JsonObject face = f.getAsJsonObject(key);
        if (!face.has("uv")) return null;
        JsonArray uv = face.getAsJsonArray("uv");
        float u1 = uv.get(0).getAsFloat();
        float v1 = uv.get(1).getAsFloat();
        float u2 = u1, v2 = v1;
        if (face.has("uv_size")) {
            JsonArray us = face.getAsJsonArray("uv_size");
            u2 = u1 + us.get(0).getAsFloat();
            v2 = v1 + us.get(1).getAsFloat();
        }
        return new float[]{u1, v1, u2, v2};
    }

    /**
     * Entries parsed before an exception stay in the map, because the map is returned after the
     * catch.
     */
    private static Map<String, Display> parseDisplay(String displayJson) {
        Map<String, Display> map = new LinkedHashMap<>();
        if (displayJson == null || displayJson.isBlank()) return map;
        try {
            JsonObject root = JsonParser.parseString(displayJson).getAsJsonObject();
            if (root.has("display")) {
                for (Map.Entry<String, JsonElement> en : root.getAsJsonObject("display").entrySet()) {
                    JsonObject d = en.getValue().getAsJsonObject();
                    float[] rot = d.has("rotation") ? vec3(d.getAsJsonArray("rotation")) : new float[]{0, 0, 0};
                    float[] tr = d.has("translation") ? vec3(d.getAsJsonArray("translation")) : new float[]{0, 0, 0};
                    float[] sc = d.has("scale") ? vec3(d.getAsJsonArray("scale")) : new float[]{1, 1, 1};
                    map.put(en.getKey(), new Display(rot, tr, sc));
                }
            }
        } catch (Exception e) {
            LOGGER.warn("[atlascore] failed to parse display json", e);
        }
        return map;
    }

    /**
     * Registers the cosmetic's PNG as a dynamic texture under an id derived from the
     * cosmetic id (e.g. "halo" -> atlascore:cosmetic/halo). If the texture is missing
     * or fails to decode, a warning is logged and the id is still returned.
     */
    private static class_2960 registerTexture(String idName, byte[] png) {
        // Lower-cases the name and turns every character outside a-z, 0-9, _, / and . into _, e.g.
        // "Cool Hat!" becomes cosmetic/cool_hat_.
        class_2960 id = class_2960.method_60655("atlascore",
            "cosmetic/" + idName.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_/.]", "_"));
        if (png != null && png.length > 0) {
            try {
                // Decodes the PNG and registers it under id; a decode failure only logs, and id is
                // still returned.
                class_1011 image = class_1011.method_4309(new ByteArrayInputStream(png));
                class_310.method_1551().method_1531().method_4616(id, new class_1043(image));
            } catch (Exception e) {
                LOGGER.warn("[atlascore] failed to decode texture for cosmetic {}", idName, e);
            }
        } else {
            LOGGER.warn("[atlascore] cosmetic '{}' has no texture (add a .png in its textures/.../{} folder)",
                idName, idName);
        }
        return id;
    }

    /**
     * Reads the first three elements; a shorter array throws, and extra elements are ignored.
     */
    private static float[] vec3(JsonArray a) {
        return new float[]{a.get(0).getAsFloat(), a.get(1).getAsFloat(), a.get(2).getAsFloat()};
    }

    /**
     * Objects, arrays and JSON null are not primitives, so they fall back to the default.
     */
    private static String optString(JsonObject o, String k, String def) {
        return o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : def;
    }

    private static float optFloat(JsonObject o, String k, float def) {
        return o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsFloat() : def;
    }
}
