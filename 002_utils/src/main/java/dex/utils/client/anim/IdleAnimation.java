package dex.utils.client.anim;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Parser + sampler for a Bedrock-style idle animation JSON.
 *
 * Sampling interpolates between keyframes, honoring the three sine easings per keyframe;
 * any other easing is treated as linear.
 */
@Environment(EnvType.CLIENT)
public final class IdleAnimation {

    // Keyframe easing.
    @Environment(EnvType.CLIENT)
    private enum Easing {
        LINEAR, EASE_IN_SINE, EASE_OUT_SINE, EASE_IN_OUT_SINE;

        static Easing from(String s) {
            if (s == null) return LINEAR;
            return switch (s) {
                case "easeInSine" -> EASE_IN_SINE;
                case "easeOutSine" -> EASE_OUT_SINE;
                case "easeInOutSine" -> EASE_IN_OUT_SINE;
                default -> LINEAR; // any other easing → linear
            };
        }

        double apply(double t) {
            return switch (this) {
                case EASE_IN_SINE -> 1 - Math.cos(t * Math.PI / 2.0);
                case EASE_OUT_SINE -> Math.sin(t * Math.PI / 2.0);
                case EASE_IN_OUT_SINE -> -(Math.cos(Math.PI * t) - 1) / 2.0;
                default -> t;
            };
        }
    }

    // One keyframe: time, the channel's vector, and the easing INTO this key from the previous one.
    @Environment(EnvType.CLIENT)
    private record Key(double time, float[] vec, Easing easing) {}

    @Environment(EnvType.CLIENT)
    private static final class Channel {
        final List<Key> keys; // sorted by time

        Channel(List<Key> keys) { this.keys = keys; }

        // Value at time t, clamped to the first/last key outside the range.
        float[] sample(double t) {
            Key first = keys.get(0);
            // Before the first key, or when there is only one key, the first key's vector is held;
            // the clone stops callers from changing the stored key.
            if (keys.size() == 1 || t <= first.time) return first.vec.clone();
            Key last = keys.get(keys.size() - 1);
            if (t >= last.time) return last.vec.clone();
            for (int i = 0; i < keys.size() - 1; i++) {
                Key a = keys.get(i);
                Key b = keys.get(i + 1);
                if (t >= a.time && t <= b.time) {
                    double span = b.time - a.time;
                    // Two keys with the same time give a span of zero; the fraction is set to 0 so
                    // there is no division by zero.
                    double raw = span <= 0 ? 0 : (t - a.time) / span;
                    // The easing belongs to the destination key. Example: keys at 0 and 1, t =
                    // 0.5, with easeInSine on b, give f = 1 − cos(π/4) ≈ 0.293.
                    double f = b.easing.apply(raw); // eased fraction, honoring B's easing
                    return new float[]{
                            (float) (a.vec[0] + (b.vec[0] - a.vec[0]) * f),
                            (float) (a.vec[1] + (b.vec[1] - a.vec[1]) * f),
                            (float) (a.vec[2] + (b.vec[2] - a.vec[2]) * f)
                    };
                }
            }
            // This is reached only when no segment contains t, which can happen if t is NaN.
            return last.vec.clone();
        }
    }

    @Environment(EnvType.CLIENT)
    private record Bone(Channel rotation, Channel position, Channel scale) {}

    /** Sampled transform for one bone. rotation = degrees XYZ, scale = multiplier. */
    @Environment(EnvType.CLIENT)
    public record Transform(float[] rotation, float[] position, float[] scale) {}

    private final double length;
    private final Map<String, Bone> bones;

    private IdleAnimation(double length, Map<String, Bone> bones) {
        this.length = length;
        this.bones = bones;
    }

    public double length() { return length; }

    /**
     * Sample a bone at {@code t} seconds. Channels the bone doesn't animate sample as identity
     * (0 rotation, 0 position, 1 scale). Returns null if the file has no such bone.
     */
    public Transform sample(String boneName, double t) {
        Bone b = bones.get(boneName);
        if (b == null) return null;
        float[] rot = b.rotation != null ? b.rotation.sample(t) : new float[]{0, 0, 0};
        float[] pos = b.position != null ? b.position.sample(t) : new float[]{0, 0, 0};
        float[] scl = b.scale != null ? b.scale.sample(t) : new float[]{1, 1, 1};
        return new Transform(rot, pos, scl);
    }

    /** Parse one named animation out of the file read by {@code reader}. */
    public static IdleAnimation parse(Reader reader, String name) {
        JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
        JsonObject anim = root.getAsJsonObject("animations").getAsJsonObject(name);
        // A missing length is stored as 0; PreviewAnimator treats that as a one-second loop.
        double length = anim.has("animation_length") ? anim.get("animation_length").getAsDouble() : 0;

        Map<String, Bone> bones = new HashMap<>();
        JsonObject bonesObj = anim.getAsJsonObject("bones");
        if (bonesObj != null) {
            for (Map.Entry<String, JsonElement> e : bonesObj.entrySet()) {
                JsonObject b = e.getValue().getAsJsonObject();
                bones.put(e.getKey(), new Bone(
                        parseChannel(b.get("rotation")),
                        parseChannel(b.get("position")),
                        parseChannel(b.get("scale"))));
            }
        }
        return new IdleAnimation(length, bones);
    }

    // A channel is either a constant vector [x,y,z], or an object of "time"->vector or {vector,easing}.
    private static Channel parseChannel(JsonElement el) {
        if (el == null) return null;
        if (el.isJsonArray()) { // constant → one key at t=0, linear
            return new Channel(List.of(new Key(0, vec(el.getAsJsonArray()), Easing.LINEAR)));
        }
        List<Key> keys = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : el.getAsJsonObject().entrySet()) {
            // Keys must be numeric strings such as "0.5"; any other key throws
            // NumberFormatException, which fails the whole parse.
            double time = Double.parseDouble(e.getKey());
            JsonElement kv = e.getValue();
            float[] v;
            Easing easing = Easing.LINEAR;
            if (kv.isJsonArray()) { // bare vector keyframe
                v = vec(kv.getAsJsonArray());
            } else { // {vector, easing}
                JsonObject kvo = kv.getAsJsonObject();
                v = vec(kvo.getAsJsonArray("vector"));
                // An easing name that is not recognised falls back to linear instead of failing.
                if (kvo.has("easing")) easing = Easing.from(kvo.get("easing").getAsString());
            }
            keys.add(new Key(time, v, easing));
        }
        // Sorting is required because sample() walks the keys in order and uses the first and last
        // keys for clamping, while JSON object order need not follow time.
        keys.sort(Comparator.comparingDouble(Key::time));
        return new Channel(keys);
    }

    private static float[] vec(JsonArray a) {
        // Only the first three elements are read; a shorter array throws an exception.
        return new float[]{a.get(0).getAsFloat(), a.get(1).getAsFloat(), a.get(2).getAsFloat()};
    }
}
