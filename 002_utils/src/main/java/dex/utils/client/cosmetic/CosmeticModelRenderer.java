/*
 * Draws a parsed CosmeticModel by walking its bone tree depth-first. Each bone's static pivot and
 * rotation are combined with the animation sample for that bone, then each cube's own rotation is
 * applied, and up to six textured quads are emitted per cube. Every bone and cube is wrapped in a
 * matrix push and pop on the caller's stack, so siblings never inherit each other's transforms.
 * loopTime turns a millisecond clock into a clip time, which renderAnimated hands unchanged to
 * every bone.
 */
package dex.utils.client.cosmetic;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_156;
import net.minecraft.class_4587;
import net.minecraft.class_4588;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * Renders a {@link CosmeticModel} with bone position/rotation/scale driven by a
 * cosmetic animation (animation X is negated to match the mirrored model space).
 */
@Environment(EnvType.CLIENT)
public final class CosmeticModelRenderer {

    /**
     * Rest-pose samples used for every bone when no animation is given; the same arrays are
     * shared, so they must never be written.
     */
    private final static float[] ZERO = {0, 0, 0};
    private final static float[] ONE = {1, 1, 1};

    private CosmeticModelRenderer() {
    }

    /**
     * Renders the model posed by the given animation at the given time. Assumes the
     * caller has already applied the anchor transform.
     */
    public static void renderAnimated(CosmeticModel model, class_4587 ctx, class_4588 consumer,
                                      int light, int overlay, CosmeticAnimation anim, float ageSeconds) {
        for (CosmeticModel.Bone root : model.roots) {
            renderBone(model, root, ctx, consumer, light, overlay, anim, ageSeconds);
        }
    }

    public static float loopTime(CosmeticAnimation anim) {
        // Divides the millisecond clock by 1000 to get seconds before phasing.
        return loopTimeFrom(anim, class_156.method_658() / 1000.0);
    }

    /**
     * Phase from an absolute clock value (seconds): looping clips wrap mod length;
     * non-looping ones play, hold their end for 2 seconds, then restart.
     */
    public static float loopTimeFrom(CosmeticAnimation anim, double seconds) {
        if (anim == null) {
            return 0;
        }
        if (anim.length <= 0) {
            // A clip without a positive length gets the clock wrapped once a day, so its channels
            // still see a steadily growing time.
            return (float) (seconds % 86400);
        }
        if (anim.loop) {
            return (float) (seconds % anim.length);
        }
        // Non-looping clips cycle over length + 2 seconds and clamp to length, e.g. length 3: at
        // 4.2 s the time holds at 3, and at 6 s it is back to 1.
        return (float) Math.min(seconds % (anim.length + 2), anim.length);
    }

    private static void renderBone(CosmeticModel model, CosmeticModel.Bone bone, class_4587 ctx,
                                   class_4588 consumer, int light, int overlay, CosmeticAnimation anim, float age) {
        ctx.method_22903();

        float[] pos = anim == null ? ZERO : anim.position(bone.name, age);
        float[] rot = anim == null ? ZERO : anim.rotation(bone.name, age);
        float[] scl = anim == null ? ONE : anim.scale(bone.name, age);

        // Animation position is applied first; rotation and scale happen about the bone pivot.
        ctx.method_46416(-pos[0], pos[1], pos[2]); // animation position (negate X)
        ctx.method_46416(bone.pivot[0], bone.pivot[1], bone.pivot[2]);
        // Static and animated angles are combined per axis into one quaternion; animated X and Y
        // are subtracted because the stored bone angles already have those axes negated. All-zero
        // rotations skip the multiply.
        if (bone.rotation[0] != 0 || bone.rotation[1] != 0 || bone.rotation[2] != 0
            || rot[0] != 0 || rot[1] != 0 || rot[2] != 0) {
            Quaternionf r = new Quaternionf()
                .rotationZYX((float) Math.toRadians(bone.rotation[2] + rot[2]),
                    (float) Math.toRadians(bone.rotation[1] - rot[1]),
                    (float) Math.toRadians(bone.rotation[0] - rot[0]));
            ctx.method_22907(r);
        }
        // An identity scale is skipped.
        if (scl[0] != 1 || scl[1] != 1 || scl[2] != 1) {
            ctx.method_22905(scl[0], scl[1], scl[2]);
        }
        // Translating back by the pivot makes the rotation and scale happen about the pivot while
        // cube coordinates stay in model space.
        ctx.method_46416(-bone.pivot[0], -bone.pivot[1], -bone.pivot[2]);

        for (CosmeticModel.Cube cube : bone.cubes) {
            renderCube(model, cube, ctx, consumer, light, overlay);
        }
        // Children are drawn before this bone's pop, so they inherit its full transform, animation
        // included.
        for (CosmeticModel.Bone child : bone.children) {
            renderBone(model, child, ctx, consumer, light, overlay, anim, age);
        }
        ctx.method_22909();
    }

    /** Renders a cube with its own pivot/rotation applied. */
    private static void renderCube(CosmeticModel model, CosmeticModel.Cube cube, class_4587 ctx,
                                   class_4588 consumer, int light, int overlay) {
        ctx.method_22903();
        // The cube pivot only matters when the cube is rotated; an unrotated cube is emitted at
        // its from/to corners as they are.
        if (cube.rotation[0] != 0 || cube.rotation[1] != 0 || cube.rotation[2] != 0) {
            ctx.method_46416(cube.pivot[0], cube.pivot[1], cube.pivot[2]);
            Quaternionf r = new Quaternionf()
                .rotationZYX((float) Math.toRadians(cube.rotation[2]),
                    (float) Math.toRadians(cube.rotation[1]),
                    (float) Math.toRadians(cube.rotation[0]));
            ctx.method_22907(r);
            ctx.method_46416(-cube.pivot[0], -cube.pivot[1], -cube.pivot[2]);
        }
        emitCube(cube, ctx.method_23760(), consumer, light, overlay, model.texW, model.texH);
        ctx.method_22909();
    }

    /** Emits one axis-aligned cube, omitting any face without a uv. */
    private static void emitCube(CosmeticModel.Cube c, class_4587.class_4665 entry, class_4588 consumer,
                                 int light, int overlay, float texW, float texH) {
        // Corners are numbered like a binary count: p5..p8 use x2, p3, p4, p7 and p8 use y2, and
        // even indices use z2.
        float x1 = c.from[0], y1 = c.from[1], z1 = c.from[2];
        float x2 = c.to[0], y2 = c.to[1], z2 = c.to[2];
        float[] p1 = {x1, y1, z1};
        float[] p2 = {x1, y1, z2};
        float[] p3 = {x1, y2, z1};
        float[] p4 = {x1, y2, z2};
        float[] p5 = {x2, y1, z1};
        float[] p6 = {x2, y1, z2};
        float[] p7 = {x2, y2, z1};
        float[] p8 = {x2, y2, z2};
        // Face names follow Java axes (west -X, east +X, north -Z, south +Z, up +Y, down -Y), and
        // each call passes the outward unit normal with four corners in a fixed winding.
        quad(consumer, entry, light, overlay, texW, texH, c.west, -1, 0, 0, p4, p3, p1, p2);
        quad(consumer, entry, light, overlay, texW, texH, c.east, 1, 0, 0, p7, p8, p6, p5);
        quad(consumer, entry, light, overlay, texW, texH, c.north, 0, 0, -1, p3, p7, p5, p1);
        quad(consumer, entry, light, overlay, texW, texH, c.south, 0, 0, 1, p8, p4, p2, p6);
        quad(consumer, entry, light, overlay, texW, texH, c.up, 0, 1, 0, p4, p8, p7, p3);
        quad(consumer, entry, light, overlay, texW, texH, c.down, 0, -1, 0, p1, p5, p6, p2);
    }

    private static void quad(class_4588 consumer, class_4587.class_4665 entry, int light, int overlay,
                             float texW, float texH, float[] uv,
                             float nx, float ny, float nz,
                             float[] v0, float[] v1, float[] v2, float[] v3) {
        if (uv == null) {
            return;
        }
        // Texel rects are divided by the texture size to give 0..1 coordinates.
        float u1 = uv[0] / texW;
        float v1c = uv[1] / texH;
        float u2 = uv[2] / texW;
        float v2c = uv[3] / texH;
        Matrix4f m = entry.method_23761();
        // The first two vertices take the rect's v1 edge and the last two its v2 edge; u runs u2,
        // u1, u1, u2, so a flipped rect mirrors the image.
        vert(consumer, m, entry, v0, u2, v1c, nx, ny, nz, light, overlay);
        vert(consumer, m, entry, v1, u1, v1c, nx, ny, nz, light, overlay);
        vert(consumer, m, entry, v2, u1, v2c, nx, ny, nz, light, overlay);
        vert(consumer, m, entry, v3, u2, v2c, nx, ny, nz, light, overlay);
    }

    private static void vert(class_4588 consumer, Matrix4f m, class_4587.class_4665 entry,
                             float[] p, float u, float v, float nx, float ny, float nz, int light, int overlay) {
        // White, fully opaque vertex colour leaves the texture colours unchanged; overlay, light
        // and the normal are passed through from the caller.
        consumer.method_22918(m, p[0], p[1], p[2]).method_1336(255, 255, 255, 255).method_22913(u, v)
            .method_22922(overlay).method_60803(light).method_60831(entry, nx, ny, nz);
    }
}
