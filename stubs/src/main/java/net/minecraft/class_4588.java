// Stand-in for Minecraft's VertexConsumer: takes vertices; only their positions are kept.
package net.minecraft;

import org.joml.Matrix4f;

public interface class_4588 {
    /** vertex: the position through the matrix */
    class_4588 method_22918(Matrix4f matrix, float x, float y, float z);

    /** color */
    default class_4588 method_1336(int red, int green, int blue, int alpha) { return this; }

    /** color */
    default class_4588 method_22915(float red, float green, float blue, float alpha) { return this; }

    /** texture */
    default class_4588 method_22913(float u, float v) { return this; }

    /** overlay */
    default class_4588 method_22922(int uv) { return this; }

    /** light */
    default class_4588 method_60803(int uv) { return this; }

    /** normal */
    default class_4588 method_60831(class_4587.class_4665 matrices, float x, float y, float z) { return this; }
}
