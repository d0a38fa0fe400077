// Stand-in for Minecraft's MatrixStack: a stack of entries, each with its position matrix.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>(java.util.List.of(new class_4665(new Matrix4f())));

    /** the top matrix */
    public Matrix4f top() { return stack.peek().matrix; }

    /** push */
    public void method_22903() { stack.push(new class_4665(new Matrix4f(top()))); }

    /** pop */
    public void method_22909() { stack.pop(); }

    /** peek */
    public class_4665 method_23760() { return stack.peek(); }

    /** translate */
    public void method_22904(double x, double y, double z) { top().translate((float) x, (float) y, (float) z); }

    /** translate */
    public void method_46416(float x, float y, float z) { top().translate(x, y, z); }

    /** scale */
    public void method_22905(float x, float y, float z) { top().scale(x, y, z); }

    /** multiply */
    public void method_22907(Quaternionf rotation) { top().rotate(rotation); }

    /** multiplyPositionMatrix */
    public void method_34425(Matrix4f matrix) { top().mul(matrix); }

    /** MatrixStack.Entry */
    public static final class class_4665 {
        private final Matrix4f matrix;

        class_4665(Matrix4f matrix) {
            this.matrix = matrix;
        }

        /** getPositionMatrix */
        public Matrix4f method_23761() { return matrix; }
    }
}
