// Stand-in for Minecraft's ModelPart: a pivot, rotation and scale and one box (in pixels); drawn,
// it is six quads.
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public final class class_630 {
    /** pivotX, pivotY, pivotZ */
    public float field_3657, field_3656, field_3655;
    /** pitch, yaw, roll */
    public float field_3654, field_3675, field_3674;
    /** xScale, yScale, zScale */
    public float field_37938 = 1, field_37939 = 1, field_37940 = 1;
    public boolean visible = true;
    private final float[] box;

    /** A part pivoted at (x, y, z) with the box from..to, relative to the pivot. */
    public class_630(float x, float y, float z, float... box) {
        field_3657 = x;
        field_3656 = y;
        field_3655 = z;
        this.box = box;
    }

    /** rotate */
    public void method_22703(class_4587 matrices) {
        matrices.method_46416(field_3657 / 16, field_3656 / 16, field_3655 / 16);
        if (field_3654 != 0 || field_3675 != 0 || field_3674 != 0) {
            matrices.method_22907(new Quaternionf().rotationZYX(field_3674, field_3675, field_3654));
        }
        if (field_37938 != 1 || field_37939 != 1 || field_37940 != 1) matrices.method_22905(field_37938, field_37939, field_37940);
    }

    public void render(class_4587 matrices, class_4588 vertices, int light, int overlay) {
        if (!visible) return;
        matrices.method_22903();
        method_22703(matrices);
        Matrix4f m = matrices.top();
        float[] b = new float[6];
        for (int i = 0; i < 6; i++) b[i] = box[i] / 16;
        int[][] faces = {{0, 1, 3, 2}, {4, 6, 7, 5}, {0, 4, 5, 1}, {2, 3, 7, 6}, {0, 2, 6, 4}, {1, 5, 7, 3}};
        for (int[] face : faces) {
            for (int corner : face) {
                // Only position, light and overlay are given; Minecraft's cuboids also give
                // colour, texture coordinates and normals.
                vertices.method_22918(m, b[(corner & 4) != 0 ? 3 : 0], b[(corner & 2) != 0 ? 4 : 1], b[(corner & 1) != 0 ? 5 : 2])
                    .method_60803(light).method_22922(overlay);
            }
        }
        matrices.method_22909();
    }
}
