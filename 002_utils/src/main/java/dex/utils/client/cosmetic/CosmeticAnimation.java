package dex.utils.client.cosmetic;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * A parsed Bedrock {@code animations} entry: per-bone rotation / position /
 * scale keyframe tracks, sampled by time.
 * <p>
 * Every channel value is a {@link Molang} expression evaluated against the
 * sample time. Per-keyframe {@code lerp_mode} selects linear, step or smooth
 * blending, while {@code easing} shapes the interpolation with Bedrock's
 * standard curves (easeIn/OutSine, Quad, Cubic etc.); {@code step} holds the
 * value.
 */
@Environment(EnvType.CLIENT)
public final class CosmeticAnimation {
    /** Keyframe interpolation curve. */
    @Environment(EnvType.CLIENT)
    private enum Ease {
        LINEAR, STEP,
        IN_SINE, OUT_SINE, INOUT_SINE,
        IN_QUAD, OUT_QUAD, INOUT_QUAD,
        IN_CUBIC, OUT_CUBIC, INOUT_CUBIC,
        /** Smooth S-curve between keys (what "catmullrom"/"smooth" ask for). */
        CATMULLROM;

        /** Apply the curve to a 0..1 segment fraction. */
        double apply(double t) {
            // Each curve maps 0 to 0 and 1 to 1, so segment endpoints match the keyframe values
            // exactly.
            return switch (this) {
                case LINEAR, STEP -> t;
                case IN_SINE -> 1.0 - Math.cos((t * Math.PI) / 2.0);
                case OUT_SINE -> Math.sin((t * Math.PI) / 2.0);
                case INOUT_SINE -> -(Math.cos(Math.PI * t) - 1.0) / 2.0;
                case IN_QUAD -> t * t;
                case OUT_QUAD -> 1.0 - (1.0 - t) * (1.0 - t);
                // Second half mirrors the first: at t=0.75, 1 - (0.5)^2/2 = 0.875.
                case INOUT_QUAD -> t < 0.5 ? 2.0 * t * t : 1.0 - (-2.0 * t + 2.0) * (-2.0 * t + 2.0) / 2.0;
                case IN_CUBIC -> t * t * t;
                case OUT_CUBIC -> 1.0 - Math.pow(1.0 - t, 3.0);
                case INOUT_CUBIC -> t < 0.5 ? 4.0 * t * t * t : 1.0 - Math.pow(-2.0 * t + 2.0, 3.0) / 2.0;
                // Smoothstep S-curve: ease-in, ease-out between the two keys.
                case CATMULLROM -> t * t * (3.0 - 2.0 * t);
            };
        }
    }

    /**
     * The ease on a keyframe shapes the segment that starts at it, not the one ending at it.
     */
    @Environment(EnvType.CLIENT)
    private record Keyframe(float time, Molang.Expr x, Molang.Expr y, Molang.Expr z, Ease ease) {}

    @Environment(EnvType.CLIENT)
    private static final class Track {
        final List<Keyframe> rotation = new ArrayList<>();
        final List<Keyframe> position = new ArrayList<>();
        final List<Keyframe> scale = new ArrayList<>();
    }

    /**
     * Never negative after parsing: a non-positive animation_length is replaced by the latest key
     * time, which may still be 0.
     */
    public final float length;     // seconds
    public final boolean loop;
    private final Map<String, Track> tracks;

    private CosmeticAnimation(float length, boolean loop, Map<String, Track> tracks) {
        this.length = length;
        this.loop = loop;
        this.tracks = tracks;
    }

    /** Evaluated {@code {x,y,z}} for each component of a track (degrees). */
    public float[] rotation(String boneName, float t) {
        Track track = tracks.get(boneName);
        // Bones with no track stay at identity: zero rotation and position, unit scale.
        return track == null ? new float[]{0, 0, 0} : sample(track.rotation, t, 0f);
    }

    public float[] position(String boneName, float t) {
        Track track = tracks.get(boneName);
        return track == null ? new float[]{0, 0, 0} : sample(track.position, t, 0f);
    }

    public float[] scale(String boneName, float t) {
        Track track = tracks.get(boneName);
        return track == null ? new float[]{1, 1, 1} : sample(track.scale, t, 1f);
    }

    /**
     * keys must be sorted by time; parseChannel sorts after filling.
     */
    private static float[] sample(List<Keyframe> keys, float t, float def) {
        if (keys.isEmpty()) return new float[]{def, def, def};
        Keyframe first = keys.get(0);
        // Before the first key and after the last the value is held, not extrapolated; expressions
        // are still evaluated at t.
        if (t <= first.time) return eval(first, t);
        Keyframe last = keys.get(keys.size() - 1);
        if (t >= last.time) return eval(last, t);
        for (int i = 0; i < keys.size() - 1; i++) {
            Keyframe a = keys.get(i);
            Keyframe b = keys.get(i + 1);
            // Boundary times match the earlier segment first, so with duplicate times the first of
            // the pair wins.
            if (t >= a.time && t <= b.time) {
                // STEP holds the start value.
                if (a.ease == Ease.STEP || b.time == a.time) return eval(a, t);
                // Example: keys at 1.0 and 2.0, t=1.25 gives fraction 0.25 before easing.
                float f = (float) a.ease.apply((t - a.time) / (b.time - a.time));
                // Both ends are evaluated at the current t, so Molang keys that vary with time
                // keep moving inside a segment.
                float[] av = eval(a, t);
                float[] bv = eval(b, t);
                return new float[]{
                        lerp(av[0], bv[0], f),
                        lerp(av[1], bv[1], f),
                        lerp(av[2], bv[2], f)
                };
            }
        }
        // Only reached if t is NaN, since every comparison above is then false.
        return eval(last, t);
    }

    private static float[] eval(Keyframe k, float t) {
        return new float[]{(float) k.x.eval(t), (float) k.y.eval(t), (float) k.z.eval(t)};
    }

    private static float lerp(float a, float b, float f) {
        return a + (b - a) * f;
    }

    /** Parse every animation definition in a Bedrock {@code .animation.json}. */
    public static List<CosmeticAnimation> parseFile(JsonObject root) {
        List<CosmeticAnimation> out = new ArrayList<>();
        // Missing or malformed input yields an empty list, never null.
        if (root == null || !root.has("animations") || !root.get("animations").isJsonObject()) return out;
        for (var entry : root.getAsJsonObject("animations").entrySet()) {
            if (!entry.getValue().isJsonObject()) continue;
            out.add(parseOne(entry.getValue().getAsJsonObject()));
        }
        return out;
    }

    private static CosmeticAnimation parseOne(JsonObject anim) {
        // getAsFloat throws if animation_length is present but not numeric.
        float length = anim.has("animation_length") ? anim.get("animation_length").getAsFloat() : 0f;
        boolean loop = parseLoop(anim.get("loop"));

        Map<String, Track> tracks = new HashMap<>();
        if (anim.has("bones") && anim.get("bones").isJsonObject()) {
            for (var b : anim.getAsJsonObject("bones").entrySet()) {
                if (!b.getValue().isJsonObject()) continue;
                JsonObject bone = b.getValue().getAsJsonObject();
                Track track = new Track();
                parseChannel(bone.get("rotation"), track.rotation, 0f);
                parseChannel(bone.get("position"), track.position, 0f);
                parseChannel(bone.get("scale"), track.scale, 1f);
                tracks.put(b.getKey(), track);
            }
        }
        // Without a positive animation_length, fall back to the last key time.
        if (length <= 0f) {
            float maxTime = 0f;
            for (Track tr : tracks.values()) {
                maxTime = Math.max(maxTime, lastTime(tr.rotation));
                maxTime = Math.max(maxTime, lastTime(tr.position));
                maxTime = Math.max(maxTime, lastTime(tr.scale));
            }
            length = maxTime;
        }
        return new CosmeticAnimation(length, loop, tracks);
    }

    private static float lastTime(List<Keyframe> keys) {
        return keys.isEmpty() ? 0f : keys.get(keys.size() - 1).time;
    }

    /** loop may be {@code true}, {@code false}, or the string {@code "loop"}. */
    private static boolean parseLoop(JsonElement loopEl) {
        if (loopEl == null || loopEl.isJsonNull()) return false;
        if (loopEl.isJsonPrimitive() && loopEl.getAsJsonPrimitive().isBoolean()) return loopEl.getAsBoolean();
        // Any other primitive, such as a number, is compared as text and counts as not looping; an
        // array or object here makes getAsString throw.
        return "loop".equalsIgnoreCase(loopEl.getAsString());
    }

    /**
     * Parse one rotation/position/scale channel. Bedrock allows a single value
     * (no timeline) or a {@code {time: value}} map; each value is a vector or an
     * object with {@code lerp_mode}/{@code easing} + a data point. Object values
     * like {@code {"pre":[x,y,z],"post":[...]}} are resolved to a vector and the
     * easing kept per keyframe.
     */
    private static void parseChannel(JsonElement channel, List<Keyframe> out, float def) {
        if (channel == null || channel.isJsonNull()) return;

        // Direct constant (array / string / number) with no timeline.
        if (channel.isJsonArray() || channel.isJsonPrimitive()) {
            // A constant channel becomes one key at time 0, which sample holds for all t.
            Molang.Expr[] v = extractExprs(channel, def);
            out.add(new Keyframe(0f, v[0], v[1], v[2], Ease.LINEAR));
            return;
        }

        if (!channel.isJsonObject()) return;
        JsonObject obj = channel.getAsJsonObject();

        // Timeline detection: any numeric key means time-keyed; otherwise it is a
        // direct value OBJECT (e.g. {"vector":[...]}), resolved via the same
        // extraction as array frames.
        boolean timeMap = obj.entrySet().stream().anyMatch(e -> isNumeric(e.getKey()));
        if (!timeMap) {
            Molang.Expr[] v = extractExprs(channel, def);
            out.add(new Keyframe(0f, v[0], v[1], v[2], Ease.LINEAR));
            return;
        }

        for (var e : obj.entrySet()) {
            if (!isNumeric(e.getKey())) continue;
            // Keys already passed isNumeric, so the 0 fallback is not expected to apply.
            float time = parseFloat(e.getKey(), 0f);
            JsonElement val = e.getValue();
            Ease ease = Ease.LINEAR;
            if (val.isJsonObject()) {
                JsonObject vo = val.getAsJsonObject();
                // easing takes precedence over lerp_mode when both are present.
                if (vo.has("easing")) ease = parseEase(vo.get("easing").getAsString());
                else if (vo.has("lerp_mode")) ease = parseLerp(vo.get("lerp_mode").getAsString());
            }
            Molang.Expr[] v = extractExprs(val, def);
            out.add(new Keyframe(time, v[0], v[1], v[2], ease));
        }
        // Object key order is not time order; sample relies on ascending times. The sort is
        // stable, so duplicate times keep file order.
        out.sort((p, q) -> Float.compare(p.time, q.time));
    }

    /** Resolve a keyframe/direct value to its 3 component {@link Molang.Expr}. */
    private static Molang.Expr[] extractExprs(JsonElement el, float def) {
        if (el == null || el.isJsonNull()) return consts(def);
        if (el.isJsonArray() || el.isJsonPrimitive()) return readExprs(el, def);
        JsonObject o = el.getAsJsonObject();
        // vector is checked before post, and post before pre, so post wins when both are given.
        if (o.has("vector")) return readExprs(o.get("vector"), def);
        if (o.has("post")) return extractExprs(o.get("post"), def);
        if (o.has("pre")) return extractExprs(o.get("pre"), def);
        // No known data field: use the default.
        return consts(def);
    }

    private static boolean isNumeric(String s) {
        if (s == null || s.isEmpty()) return false;
        // Accepts anything Float.parseFloat does after trimming, including forms like "1e2".
        try { Float.parseFloat(s.trim()); return true; } catch (NumberFormatException e) { return false; }
    }

    /** Legacy keyframe {@code lerp_mode} (linear / catmullrom / step). */
    private static Ease parseLerp(String s) {
        return switch (s == null ? "" : s.toLowerCase(Locale.ROOT)) {
            case "step" -> Ease.STEP;
            // bezier has no curve of its own and shares the smoothstep used for catmullrom.
            case "catmullrom", "smooth", "bezier" -> Ease.CATMULLROM;
            default -> Ease.LINEAR;
        };
    }

    /** Bedrock standard easing curve names (easeInSine, easeOutQuad, ...). */
    private static Ease parseEase(String s) {
        // Underscores are removed and case ignored, so "ease_in_sine" matches "easeInSine";
        // unknown names fall back to linear.
        return switch (s == null ? "" : s.toLowerCase(Locale.ROOT).replace("_", "")) {
            case "step" -> Ease.STEP;
            case "easeinsine" -> Ease.IN_SINE;
            case "easeoutsine" -> Ease.OUT_SINE;
            case "easeinoutsine" -> Ease.INOUT_SINE;
            case "easeinquad" -> Ease.IN_QUAD;
            case "easeoutquad" -> Ease.OUT_QUAD;
            case "easeinoutquad" -> Ease.INOUT_QUAD;
            case "easeincubic" -> Ease.IN_CUBIC;
            case "easeoutcubic" -> Ease.OUT_CUBIC;
            case "easeinoutcubic" -> Ease.INOUT_CUBIC;
            case "catmullrom", "smooth" -> Ease.CATMULLROM;
            default -> Ease.LINEAR;
        };
    }

    /** Read a value as its 3 components; numbers become constants, strings are parsed as Molang. */
    private static Molang.Expr[] readExprs(JsonElement el, float def) {
        if (el != null && el.isJsonArray()) {
            JsonArray a = el.getAsJsonArray();
            Molang.Expr[] out = consts(def);
            // Short arrays keep the default for missing components; entries past the third are
            // ignored.
            for (int i = 0; i < 3 && i < a.size(); i++) out[i] = asExpr(a.get(i), def);
            return out;
        }
        if (el != null && el.isJsonPrimitive()) {
            Molang.Expr e = asExpr(el, def);
            // A lone scalar applies to all three axes, e.g. scale 2 gives {2,2,2}.
            return new Molang.Expr[]{e, e, e};
        }
        return consts(def);
    }

    private static Molang.Expr asExpr(JsonElement el, float def) {
        if (el != null && el.isJsonPrimitive()) {
            JsonPrimitive p = el.getAsJsonPrimitive();
            if (p.isNumber()) {
                double v = p.getAsDouble();
                return t -> v;
            }
            if (p.isString()) return Molang.parse(p.getAsString());
        }
        // Booleans, nulls, arrays and objects inside a vector fall back to the default.
        return Molang.constant(def);
    }

    private static Molang.Expr[] consts(float def) {
        return new Molang.Expr[]{Molang.constant(def), Molang.constant(def), Molang.constant(def)};
    }

    private static float parseFloat(String s, float def) {
        try { return Float.parseFloat(s.trim()); } catch (Exception e) { return def; }
    }
}
