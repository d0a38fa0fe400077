/*
 * Draws a JavaItemModel in its own 0-16 model units, leaving unit scaling to the caller. render
 * visits each element under its own saved matrix state and applies the element's pivot rotation
 * when it has one. emitElement then builds the box's eight corners and sends each present,
 * textured face as one four-vertex quad to a buffer chosen by that face's texture. emitQuad turns
 * the uv corners by quarter turns, and frameV moves v into the current animation frame.
 */
package dex.utils.client.cosmetic;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_156;
import net.minecraft.class_1921;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * draws a java item model's element boxes as textured quads at alpha 255,
 * one quad per face, applying each element's rotation and animated texture frames.
 */
@Environment(EnvType.CLIENT)
public final class JavaModelRenderer {

    private JavaModelRenderer() {}

    /**
     * Rows follow the JavaItemModel direction indices, and entries index the corner array built in
     * emitElement (0-3 at y1, 4-7 at y0). With no rotation, a row's vertices receive uv (u1,v1),
     * (u1,v2), (u2,v2), (u2,v1) in order.
     */
    private static final int[][] FACE_CORNERS = {
            {7, 4, 5, 6}, // down  (y = y0)
            {0, 3, 2, 1}, // up    (y = y1)
            {1, 5, 4, 0}, // north (z = z0)
            {3, 7, 6, 2}, // south (z = z1)
            {0, 4, 7, 3}, // west  (x = x0)
            {2, 6, 5, 1}  // east  (x = x1)
    };
    /**
     * Unit normals in the same direction order as FACE_CORNERS.
     */
    private static final float[][] FACE_NORMALS = {
            {0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}, {-1, 0, 0}, {1, 0, 0}
    };

    public static void render(JavaItemModel model, class_4587 matrices,
                              class_4597 vertexConsumers,
                              int light, int overlay) {
        for (JavaItemModel.Element e : model.elements) {
            matrices.method_22903();
            // Rotates about the pivot by moving the origin there, rotating and moving back.
            // Example: axis 1 at 45 degrees is a Y rotation of about 0.785 rad around rotOrigin.
            if (e.rotAxis >= 0 && e.rotAngle != 0f) {
                matrices.method_46416(e.rotOrigin[0], e.rotOrigin[1], e.rotOrigin[2]);
                float rad = (float) Math.toRadians(e.rotAngle);
                Quaternionf rotation = switch (e.rotAxis) {
                    case 0 -> new Quaternionf().rotationX(rad);
                    case 2 -> new Quaternionf().rotationZ(rad);
                    default -> new Quaternionf().rotationY(rad);
                };
                matrices.method_22907(rotation);
                matrices.method_46416(-e.rotOrigin[0], -e.rotOrigin[1], -e.rotOrigin[2]);
            }
            emitElement(e, matrices.method_23760(), vertexConsumers, light, overlay);
            matrices.method_22909();
        }
    }

    /** emits the box's textured faces as quads. */
    private static void emitElement(JavaItemModel.Element e, class_4587.class_4665 entry,
                                    class_4597 vertexConsumers,
                                    int light, int overlay) {
        float x0 = e.from[0], y0 = e.from[1], z0 = e.from[2];
        float x1 = e.to[0], y1 = e.to[1], z1 = e.to[2];
        float[][] c = {
                {x0, y1, z0}, {x1, y1, z0}, {x1, y1, z1}, {x0, y1, z1}, // 0-3 top
                {x0, y0, z0}, {x1, y0, z0}, {x1, y0, z1}, {x0, y0, z1}  // 4-7 bottom
        };

        for (int dir = 0; dir < 6; dir++) {
            JavaItemModel.Face face = e.faces[dir];
            // Faces without a loaded texture are skipped rather than drawn untextured.
            if (face == null || face.tex == null) continue;
            // The buffer is fetched per face, so faces of one element can use different textures.
            class_4588 vc = vertexConsumers.getBuffer(
                    class_1921.method_23578(face.tex.id));
            int[] corners = FACE_CORNERS[dir];
            float[] n = FACE_NORMALS[dir];
            emitQuad(vc, entry, light, overlay, face, c, corners, n[0], n[1], n[2]);
        }
    }

    private static void emitQuad(class_4588 vc, class_4587.class_4665 entry,
                                 int light, int overlay, JavaItemModel.Face face,
                                 float[][] corners, int[] order, float nx, float ny, float nz) {
        // Quarter turns from the face rotation: -90 gives floorMod 270, so 3; 45 gives 0.
        int rs = Math.floorMod(face.rotation, 360) / 90;
        Matrix4f m = entry.method_23761();
        for (int i = 0; i < 4; i++) {
            float[] p = corners[order[i]];

            // Shifts which uv corner each vertex gets. With rs 1, vertex 0 takes corner 1,
            // (u1,v2).
            int idx = (i + rs) & 3;
            float u = (idx == 0 || idx == 1) ? face.u1 : face.u2;
            float v = (idx == 0 || idx == 3) ? face.v1 : face.v2;
            v = frameV(face.tex, v);

            vc.method_22918(m, p[0], p[1], p[2])
                    .method_1336(255, 255, 255, 255)
                    .method_22913(u, v)
                    .method_22922(overlay)
                    .method_60803(light)
                    .method_60831(entry, nx, ny, nz);
        }
    }

    /** remaps v into the current animation frame so animated textures play. */
    private static float frameV(JavaItemModel.Tex tex, float v) {
        // The step advances once per 50 * frametime units of the method_658 clock. Example: 4
        // frames, frametime 2 and no frames list: step 10 gives frame 2. A v of 0.5 then maps to
        // (2 + 0.5) / 4 = 0.625.
        if (!tex.animated()) return v;
        long step = class_156.method_658() / 50L / tex.frametime;
        int frame;
        if (tex.frames != null && tex.frames.length > 0) {
            frame = tex.frames[Math.floorMod(step, tex.frames.length)];
        } else {
            frame = Math.floorMod(step, tex.frameCount);
        }
        // Keeps frames-list entries inside the image; index 9 with 4 frames becomes 3.
        frame = Math.max(0, Math.min(tex.frameCount - 1, frame));
        return (frame + v) / tex.frameCount;
    }
}
