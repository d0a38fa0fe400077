// Stand-in for Minecraft's MatrixStack: a stack of position matrices.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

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

    /** translate */
    public void method_46416(float x, float y, float z) { stack.peek().translate(x, y, z); }

    /** scale */
    public void method_22905(float x, float y, float z) { stack.peek().scale(x, y, z); }

    /** multiply */
    public void method_22907(Quaternionf rotation) { stack.peek().rotate(rotation); }

    /** multiplyPositionMatrix */
    public void method_34425(Matrix4f matrix) { stack.peek().mul(matrix); }

    /** peek */
    public class_4665 method_23760() { return new class_4665(stack.peek()); }

    /** MatrixStack.Entry */
    public static final class class_4665 {
        /**
         * Entries here carry only the position matrix; the game's also keep a normal matrix, which
         * rotations and scales update too.
         */
        private final Matrix4f position;

        class_4665(Matrix4f position) {
            this.position = position;
        }

        /** getPositionMatrix */
        public Matrix4f method_23761() { return position; }
    }
}
