/*
 * Turns Java item-model JSON plus parallel lists of base64 textures and mcmeta strings into a
 * drawable cosmetic. parseContent first decodes and registers every texture under an atlascore
 * identifier and keeps the results in a map by texture key. It then parses each element box and
 * its faces against that map, and finally reads the per-context display transforms. render hands
 * the finished model to JavaModelRenderer after fitting model space to a unit block. minY, the
 * lowest element bottom, drives worldFloorOffset.
 */
package dex.utils.client.cosmetic;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Base64;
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
import net.minecraft.class_4587;
import net.minecraft.class_4597;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * parses a Java item model json into element boxes, rendered via
 * {@link JavaModelRenderer}.
 */
@Environment(EnvType.CLIENT)
public final class JavaItemModel implements CosmeticRenderable {

    private static final Logger LOGGER = LoggerFactory.getLogger("atlascore");

    /**
     * Direction indices shared by FACE_NAMES, Element.faces and the renderer's FACE_CORNERS and
     * FACE_NORMALS tables, so all four must keep this order.
     */
    static final int DOWN = 0, UP = 1, NORTH = 2, SOUTH = 3, WEST = 4, EAST = 5;
    /**
     * parseElement looks up each face under the name at its direction index.
     */
    private static final String[] FACE_NAMES = {"down", "up", "north", "south", "west", "east"};

    /** texture frame layout, parsed from the texture's mcmeta. */
    @Environment(EnvType.CLIENT)
    public static final class Tex {
        public final class_2960 id;
        /**
         * Count of frames stacked in the image; the constructor raises 0 or negatives to 1.
         */
        public final int frameCount;
        /**
         * Clock steps per frame; kept at least 1 so frameV never divides by zero.
         */
        public final int frametime;
        /**
         * Otherwise holds the frame indices to play in order; frameV clamps out-of-range entries.
         */
        public final int[] frames; // null = sequential

        Tex(class_2960 id, int frameCount, int frametime, int[] frames) {
            this.id = id;
            this.frameCount = Math.max(1, frameCount);
            this.frametime = Math.max(1, frametime);
            this.frames = frames;
        }

        /**
         * A frames list alone does not animate: a single-frame image stays static.
         */
        public boolean animated() {
            return frameCount > 1;
        }
    }

    @Environment(EnvType.CLIENT)
    public static final class Face {
        /**
         * Values usually fall in 0-1; u1 may exceed u2 (or v1 exceed v2) to mirror the texture.
         */
        public final float u1, v1, u2, v2; // uv / 16
        /**
         * Degrees as written in the JSON; the renderer keeps only whole quarter turns, so 270
         * gives three turns and 45 gives none.
         */
        public final int rotation;
        /** null when the face's texture is missing. */
        public final Tex tex;

        Face(float u1, float v1, float u2, float v2, int rotation, Tex tex) {
            this.u1 = u1;
            this.v1 = v1;
            this.u2 = u2;
            this.v2 = v2;
            this.rotation = rotation;
            this.tex = tex;
        }
    }

    @Environment(EnvType.CLIENT)
    public static final class Element {
        /**
         * Box corners in model units, with flat axes already widened by parseElement.
         */
        public final float[] from;
        public final float[] to;
        public final int rotAxis; // 0=x 1=y 2=z, -1=none
        /**
         * Degrees about rotAxis, pivoting on rotOrigin (model units).
         */
        public final float rotAngle;
        public final float[] rotOrigin;
        /**
         * A null slot means the face was absent or had zero-area uv; such faces are not drawn.
         */
        public final Face[] faces = new Face[6];

        Element(float[] from, float[] to, int rotAxis, float rotAngle, float[] rotOrigin) {
            this.from = from;
            this.to = to;
            this.rotAxis = rotAxis;
            this.rotAngle = rotAngle;
            this.rotOrigin = rotOrigin;
        }
    }

    public final List<Element> elements;
    public final Map<String, CosmeticModel.Display> display;
    private final float minY;

    /**
     * Takes the lowest from[1] across all elements. For bottoms at y 2 and y -1, minY is -1; an
     * empty model keeps 0.
     */
    private JavaItemModel(List<Element> elements, Map<String, CosmeticModel.Display> display) {
        this.elements = elements;
        this.display = display;
        float lowest = 0f;
        boolean any = false;
        for (Element e : elements) {
            lowest = any ? Math.min(lowest, e.from[1]) : e.from[1];
            any = true;
        }
        this.minY = lowest;
    }

    @Override
    public CosmeticModel.Display display(String context) {
        return display.get(context);
    }

    @Override
    public float worldFloorOffset() {
        // the shape sits on its floor at 0.5 - minY/16.
        return 0.5f - this.minY / 16f;
    }

    @Override
    public void render(class_4587 matrices, class_4597 vertexConsumers,
                       int light, int overlay) {
        matrices.method_22903();
        matrices.method_46416(-0.5f, -0.5f, -0.5f);
        matrices.method_22905(0.0625f, 0.0625f, 0.0625f);
        JavaModelRenderer.render(this, matrices, vertexConsumers, light, overlay);
        matrices.method_22909();
    }

    /**
     * The three texture lists are matched by index; missing base64 or mcmeta entries count as
     * empty. A key whose texture fails to load is left out of the map, so faces naming it get a
     * null tex and are skipped. A repeated key keeps the later texture. A root or element that is
     * not a JSON object makes Gson throw, and that escapes to the caller.
     */
    public static JavaItemModel parseContent(String modelJson, String id,
                                             List<String> texKeys,
                                             List<String> texBase64,
                                             List<String> texMcmeta) throws Exception {
        JsonObject root = JsonParser.parseString(modelJson).getAsJsonObject();

        Map<String, Tex> textures = new LinkedHashMap<>();
        for (int i = 0; i < texKeys.size(); i++) {
            String key = texKeys.get(i);
            String b64 = i < texBase64.size() ? texBase64.get(i) : "";
            String mcmeta = i < texMcmeta.size() ? texMcmeta.get(i) : "";
            Tex tex = registerTexture(id, key, b64, mcmeta);
            if (tex != null) textures.put(key, tex);
        }

        List<Element> elements = new ArrayList<>();
        if (root.has("elements")) {
            for (JsonElement el : root.getAsJsonArray("elements")) {
                Element e = parseElement(el.getAsJsonObject(), textures, id);
                if (e != null) elements.add(e);
            }
        }

        Map<String, CosmeticModel.Display> display = parseDisplay(root);
        return new JavaItemModel(elements, display);
    }

    private static Element parseElement(JsonObject el, Map<String, Tex> textures, String id) {
        // A missing from or to defaults to the origin and is then widened by the loop below.
        float[] from = el.has("from") ? vec3(el.getAsJsonArray("from")) : new float[]{0, 0, 0};
        float[] to = el.has("to") ? vec3(el.getAsJsonArray("to")) : new float[]{0, 0, 0};

        // nudge degenerate (flat) axes open instead of dropping the element.
        for (int i = 0; i < 3; i++) {
            // Example: from x 8 and to x 8 become 7.995 and 8.005, a 0.01 sheet. Widening happens
            // before face parsing, so default uv on that axis spans 0.01/16 and survives the
            // zero-area check.
            if (Math.abs(to[i] - from[i]) < 1e-4f) {
                from[i] -= 0.005f;
                to[i] += 0.005f;
            }
        }

        int rotAxis = -1;
        float rotAngle = 0f;
        float[] rotOrigin = {0, 0, 0};
        // Rotation is read only when it is an object. Angle defaults to 0, origin to the origin
        // and axis to y; any axis other than x or z is treated as y.
        if (el.has("rotation") && el.get("rotation").isJsonObject()) {
            JsonObject r = el.getAsJsonObject("rotation");
            rotAngle = optFloat(r, "angle", 0f);
            rotOrigin = r.has("origin") ? vec3(r.getAsJsonArray("origin")) : rotOrigin;
            String axis = r.has("axis") ? r.get("axis").getAsString() : "y";
            rotAxis = switch (axis) {
                case "x" -> 0;
                case "z" -> 2;
                default -> 1;
            };
        }

        Element element = new Element(from, to, rotAxis, rotAngle, rotOrigin);
        // An element with no faces object is still kept but draws nothing.
        if (!el.has("faces") || !el.get("faces").isJsonObject()) return element;
        JsonObject faces = el.getAsJsonObject("faces");
        // Face keys outside FACE_NAMES are ignored; a face value that is not an object makes Gson
        // throw.
        for (int d = 0; d < FACE_NAMES.length; d++) {
            if (faces.has(FACE_NAMES[d])) {
                element.faces[d] = parseFace(faces.getAsJsonObject(FACE_NAMES[d]), textures, from, to, d);
            }
        }
        return element;
    }

    /**
     * Explicit uv is four numbers in pixel units; otherwise uv comes from defaultUv. Either way
     * values are divided by 16.
     */
    private static Face parseFace(JsonObject face, Map<String, Tex> textures,
                                  float[] from, float[] to, int dir) {
        float u1, v1, u2, v2;
        if (face.has("uv")) {
            JsonArray uv = face.getAsJsonArray("uv");
            u1 = uv.get(0).getAsFloat() / 16f;
            v1 = uv.get(1).getAsFloat() / 16f;
            u2 = uv.get(2).getAsFloat() / 16f;
            v2 = uv.get(3).getAsFloat() / 16f;
        } else { // derive uv from the element's position
            float[] d = defaultUv(from, to, dir);
            u1 = d[0] / 16f;
            v1 = d[1] / 16f;
            u2 = d[2] / 16f;
            v2 = d[3] / 16f;
        }
        // A face with zero uv width or height returns null and leaves its slot empty. Example: uv
        // [4,4,4,8] has width 0.
        if (Math.abs(u2 - u1) < 1e-5f || Math.abs(v2 - v1) < 1e-5f) return null;

        int rotation = face.has("rotation") ? face.get("rotation").getAsInt() : 0;
        Tex tex = null;
        if (face.has("texture")) {
            // Every '#' is removed, so "#layer0" looks up "layer0"; an unknown key leaves tex
            // null.
            String key = face.get("texture").getAsString().replace("#", "");
            tex = textures.get(key);
        }
        return new Face(u1, v1, u2, v2, rotation, tex);
    }

    /**
     * Projects the box onto the face plane with v measured down from 16. Example: a north face of
     * [2,0,2]-[14,8,14] gives {2, 8, 14, 16}.
     */
    private static float[] defaultUv(float[] from, float[] to, int dir) {
        return switch (dir) {
            case DOWN, UP -> new float[]{from[0], from[2], to[0], to[2]};
            case NORTH, SOUTH -> new float[]{from[0], 16f - to[1], to[0], 16f - from[1]};
            default -> new float[]{from[2], 16f - to[1], to[2], 16f - from[1]}; // west/east
        };
    }

    private static Map<String, CosmeticModel.Display> parseDisplay(JsonObject root) {
        // Entries keep the JSON's key order. A missing rotation or translation becomes zeros, and
        // a missing scale becomes ones. Any malformed entry ends the loop, keeps what was already
        // added and logs a warning.
        Map<String, CosmeticModel.Display> display = new LinkedHashMap<>();
        if (!root.has("display")) return display;
        try {
            for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("display").entrySet()) {
                JsonObject d = entry.getValue().getAsJsonObject();
                display.put(entry.getKey(), new CosmeticModel.Display(
                        d.has("rotation") ? vec3(d.getAsJsonArray("rotation")) : new float[]{0, 0, 0},
                        d.has("translation") ? vec3(d.getAsJsonArray("translation")) : new float[]{0, 0, 0},
                        d.has("scale") ? vec3(d.getAsJsonArray("scale")) : new float[]{1, 1, 1}));
            }
        } catch (Exception e) {
            LOGGER.warn("[atlascore] failed to parse java model display", e);
        }
        return display;
    }

    /** decodes and registers one texture and parses its mcmeta into a Tex frame layout. */
    private static Tex registerTexture(String id, String key, String base64, String mcmeta) {
        // No data means no texture; the caller then leaves the key out of the map.
        if (base64 == null || base64.isEmpty()) return null;
        // The path is lower-cased and any character outside a-z, 0-9, '_', '/' and '.' becomes
        // '_'. Example: id "Wings" with key "Layer 0" gives "cosmetic/wings/layer_0". Keys that
        // sanitize alike share one identifier.
        class_2960 texId = class_2960.method_60655("atlascore",
                ("cosmetic/" + id + "/" + key).toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_/.]", "_"));
        try {
            byte[] bytes = Base64.getDecoder().decode(base64);
            class_1011 image = class_1011.method_4309(new ByteArrayInputStream(bytes));
            // Registration comes before mcmeta parsing, so a bad mcmeta still returns null even
            // though the image was registered.
            class_310.method_1551().method_1531()
                    .method_4616(texId, new class_1043(image));

            int frameCount = 1, frametime = 1;
            int[] frames = null;
            if (mcmeta != null && !mcmeta.isBlank()) {
                // mcmeta without an "animation" object leaves the texture static.
                JsonObject anim = JsonParser.parseString(mcmeta).getAsJsonObject()
                        .getAsJsonObject("animation");
                if (anim != null) {
                    // frames default to square, as tall as the image is wide
                    int frameHeight = anim.has("height") ? anim.get("height").getAsInt() : image.method_4307();
                    if (frameHeight > 0) frameCount = Math.max(1, image.method_4323() / frameHeight);
                    if (anim.has("frametime")) frametime = anim.get("frametime").getAsInt();
                    if (anim.has("frames")) {
                        JsonArray arr = anim.getAsJsonArray("frames");
                        frames = new int[arr.size()];
                        for (int i = 0; i < arr.size(); i++) {
                            // Entries may be plain indices or objects carrying "index". An object
                            // without it throws, which lands in the catch below.
                            frames[i] = arr.get(i).isJsonObject()
                                    ? arr.get(i).getAsJsonObject().get("index").getAsInt() : arr.get(i).getAsInt();
                        }
                    }
                }
            }
            return new Tex(texId, frameCount, frametime, frames);
        } catch (Exception e) {
            // Any decode, image or mcmeta failure returns null, so faces naming this key are not
            // drawn.
            LOGGER.warn("[atlascore] failed to decode java cosmetic texture {} (#{})", id, key, e);
            return null;
        }
    }

    /**
     * Reads the first three entries; fewer entries throw and extra entries are ignored.
     */
    private static float[] vec3(JsonArray a) {
        return new float[]{a.get(0).getAsFloat(), a.get(1).getAsFloat(), a.get(2).getAsFloat()};
    }

    private static float optFloat(JsonObject o, String key, float def) {
        // A missing key or a non-primitive value (object, array or JSON null) yields def.
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsFloat() : def;
    }
}
