// Stand-in for Minecraft's MatrixStack: a stack of position matrices.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix4f;

public class class_4587 {
    private final Deque<Matrix4f> stack = new ArrayDeque<>(java.util.List.of(new Matrix4f()));

    /** the top matrix */
    public Matrix4f top() { return stack.peek(); }

    /** push */
    public void method_22903() { stack.push(new Matrix4f(stack.peek())); }

    /** pop */
    public void method_22909() { stack.pop(); }

    /** translate */
    public void method_22904(double x, double y, double z) { stack.peek().translate((float) x, (float) y, (float) z); }

    /** scale */
    public void method_22905(float x, float y, float z) { stack.peek().scale(x, y, z); }
}
