// Stand-in for Minecraft's VertexConsumer: takes vertices one at a time; the stand-in's consumers
// keep each vertex's position (after the matrix) and drop the other attributes, but for the
// BufferBuilder, which also keeps the colour and whether texture coordinates were given.
package net.minecraft;

import org.joml.Matrix4f;

public interface class_4588 {
    /** vertex(matrix, x, y, z) */
    class_4588 method_22918(Matrix4f matrix, float x, float y, float z);

    /** color */
    default class_4588 method_1336(int red, int green, int blue, int alpha) { return this; }

    /** color */
    default class_4588 method_22915(float red, float green, float blue, float alpha) { return this; }

    /** texture */
    default class_4588 method_22913(float u, float v) { return this; }

    /** overlay */
    default class_4588 method_22922(int overlay) { return this; }

    /** light */
    default class_4588 method_60803(int light) { return this; }

    /** normal */
    default class_4588 method_60831(class_4587.class_4665 entry, float x, float y, float z) { return this; }
}
