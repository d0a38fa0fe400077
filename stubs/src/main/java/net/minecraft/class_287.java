// Stand-in for Minecraft's BufferBuilder: takes vertices for a GL draw, which does nothing here.
package net.minecraft;

import org.joml.Matrix4f;

public class class_287 implements class_4588 {
    @Override
    public class_4588 method_22918(Matrix4f matrix, float x, float y, float z) { return this; }

    /** end */
    public class_9801 method_60800() { return new class_9801(); }
}
