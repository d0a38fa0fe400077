// Stand-in for Minecraft's WorldRenderer.
package net.minecraft;

import org.joml.Matrix4f;

public final class class_761 {
    private class_761() {
    }

    /** drawBox: the twelve edges as lines */
    public static void method_22980(class_4587 matrices, class_4588 vertices, double x1, double y1, double z1, double x2, double y2,
        double z2, float red, float green, float blue, float alpha) {
        Matrix4f m = matrices.top();
        double[][] c = {{x1, y1, z1}, {x2, y2, z2}};
        for (int edge = 0; edge < 12; edge++) {
            int axis = edge / 4, a = edge & 1, b = edge >> 1 & 1;
            for (int end = 0; end < 2; end++) {
                int[] pick = axis == 0 ? new int[] {end, a, b} : axis == 1 ? new int[] {a, end, b} : new int[] {a, b, end};
                // Vertices get a position and a color only, while Minecraft's drawBox also gives
                // each line vertex a normal.
                vertices.method_22918(m, (float) c[pick[0]][0], (float) c[pick[1]][1], (float) c[pick[2]][2]).method_1336(
                    (int) (red * 255), (int) (green * 255), (int) (blue * 255), (int) (alpha * 255));
            }
        }
    }
}
