package dex.utils.client.anim;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_3300;
import net.minecraft.class_630;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Drives preview models with an idle animation loaded from resources, posing the head, body,
 * arms and legs from the sampled bone transforms.
 */
@Environment(EnvType.CLIENT)
public final class PreviewAnimator {

    private static final Logger LOGGER = LoggerFactory.getLogger("atlascore");
    private static final class_2960 IDLE =
            class_2960.method_60655("atlascore", "animations/idle.animation.json");

    private static IdleAnimation animation;
    private static boolean active;
    private static double frameTime;

    // Bind pose (pivot + scale) of each part, captured the first time it is posed.
    private static final Map<class_630, float[]> BASELINES = new WeakHashMap<>();

    private PreviewAnimator() {}

    /** Loads the idle animation; on failure no animation is applied. */
    public static void load(class_3300 resourceManager) {
        // A missing resource throws from orElseThrow, and the catch block below turns that into no
        // animation.
        try (InputStream in = resourceManager.method_14486(IDLE).orElseThrow().method_14482();
             Reader reader = new InputStreamReader(in)) {
            animation = IdleAnimation.parse(reader, "idle");
        } catch (Exception e) {
            animation = null;
            LOGGER.warn("[atlascore] failed to load idle animation {}", IDLE, e);
        }
    }

    /** Starts a preview, taking the animation time from the wall clock. */
    public static void begin() {
        if (animation == null) { active = false; return; }
        double len = animation.length() > 0 ? animation.length() : 1.0;
        // Taking the phase from the wall clock keeps every preview in step. Example: length 2.5 s
        // and clock …7300 ms give 7300 % 2500 = 2300 ms, so the phase is 2.3 s. A length under 1
        // ms would make the modulus zero.
        frameTime = (System.currentTimeMillis() % (long) (len * 1000.0)) / 1000.0;
        active = true;
    }

    public static void end() { active = false; }

    /** True while a preview is being rendered. */
    public static boolean isActive() { return active && animation != null; }

    /** Resets the parts to their bind pose, then adds the sampled idle pose. */
    public static void applyTo(class_630 head, class_630 body, class_630 right_arm, class_630 left_arm,
                               class_630 right_leg, class_630 left_leg) {
        if (animation == null) return;

        // Normalize to bind pose
        reset(head); reset(body); reset(right_arm); reset(left_arm); reset(right_leg); reset(left_leg);

        // Both "torso" and "body" are added onto the same part, so a file that uses both gets
        // their sum.
        addPose(body, animation.sample("torso", frameTime));
        addPose(body, animation.sample("body", frameTime));
        addPose(head, animation.sample("head", frameTime));
        addPose(right_arm, animation.sample("right_arm", frameTime));
        addPose(left_arm, animation.sample("left_arm", frameTime));
        addPose(right_leg, animation.sample("right_leg", frameTime));
        addPose(left_leg, animation.sample("left_leg", frameTime));
    }

    private static void reset(class_630 p) {
        // The baseline is taken at the first reset. If a part is already posed at that moment, the
        // posed values become its bind pose. Weak keys let discarded parts be released.
        float[] b = BASELINES.computeIfAbsent(p, pp -> new float[]{
                pp.field_3657, pp.field_3656, pp.field_3655, pp.field_37938, pp.field_37939, pp.field_37940});
        // Only pivot and scale are restored; rotation is not, so addPose adds rotation to whatever
        // rotation was set before.
        p.field_3657 = b[0]; p.field_3656 = b[1]; p.field_3655 = b[2];
        p.field_37938 = b[3]; p.field_37939 = b[4]; p.field_37940 = b[5];
    }

    /**
     * Add a sampled transform: rotation (degrees) is added in radians, position is added to the
     * pivot with Y flipped, and scale multiplies.
     */
    private static void addPose(class_630 p, IdleAnimation.Transform t) {
        if (t == null) return;
        float[] r = t.rotation();
        float[] pos = t.position();
        float[] s = t.scale();

        p.field_3654 = p.field_3654 + (float) Math.toRadians(r[0]);
        p.field_3675 = p.field_3675 + (float) Math.toRadians(r[1]);
        p.field_3674 = p.field_3674 + (float) Math.toRadians(r[2]);

        p.field_3657 = p.field_3657 + pos[0];
        // Y is subtracted because the animation's Y axis points the opposite way from the model
        // pivot's Y.
        p.field_3656 = p.field_3656 - pos[1];
        p.field_3655 = p.field_3655 + pos[2];

        p.field_37938 *= s[0]; p.field_37939 *= s[1]; p.field_37940 *= s[2];
    }
}
