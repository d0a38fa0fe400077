// Stand-in for Minecraft's BufferBuilder: keeps the bounds of the vertices it is given (after the
// matrix), their colour and whether they carry texture coordinates, for the built buffer.
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class class_287 implements class_4588 {
    private float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
    private int color = 0xFFFFFFFF;
    private boolean textured;

    @Override
    public class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
        Vector3f v = matrix.transformPosition(new Vector3f(x, y, z));
        minX = Math.min(minX, v.x);
        minY = Math.min(minY, v.y);
        maxX = Math.max(maxX, v.x);
        maxY = Math.max(maxY, v.y);
        return this;
    }

    @Override
    public class_4588 method_22915(float red, float green, float blue, float alpha) {
        // Only the last colour set is kept, for the whole buffer; Minecraft keeps a colour per
        // vertex.
        color = Math.round(alpha * 255) << 24 | Math.round(red * 255) << 16 | Math.round(green * 255) << 8 | Math.round(blue * 255);
        return this;
    }

    @Override
    public class_4588 method_22913(float u, float v) {
        textured = true;
        return this;
    }

    /** end */
    public class_9801 method_60800() {
        return new class_9801(Math.round(minX), Math.round(minY), Math.round(maxX), Math.round(maxY), color, textured);
    }
}
