// Stand-in for Minecraft's WorldRenderer: the box outline helper.
package net.minecraft;

import org.joml.Matrix4f;

public final class class_761 {
    private class_761() {
    }

    /** drawBox: the 12 edges of the box as line vertices */
    public static void method_22980(class_4587 matrices, class_4588 vertexConsumer, double x1, double y1, double z1,
                                    double x2, double y2, double z2, float red, float green, float blue, float alpha) {
        Matrix4f m = matrices.method_23760().method_23761();
        for (int corner = 0; corner < 8; corner++) {
            for (int axis = 1; axis < 8; axis <<= 1) {
                if ((corner & axis) != 0) continue;
                for (int c : new int[] {corner, corner | axis}) {
                    vertexConsumer.method_22918(m, (float) ((c & 1) == 0 ? x1 : x2), (float) ((c & 2) == 0 ? y1 : y2),
                        (float) ((c & 4) == 0 ? z1 : z2)).method_22915(red, green, blue, alpha);
                }
            }
        }
    }
}
