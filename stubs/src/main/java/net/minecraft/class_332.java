// Stand-in for Minecraft's DrawContext: records what is drawn instead of drawing it, one line per
// draw, in the window's scaled pixels after the matrix stack's transform.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.joml.Vector3f;

public class class_332 {
    private final int width, height;
    private final class_4587 matrices = new class_4587();
    /** What was drawn, in order. */
    public final List<String> drawn = new ArrayList<>();

    public class_332(int width, int height) {
        this.width = width;
        this.height = height;
    }

    private String at(float x, float y) {
        Vector3f v = matrices.top().transformPosition(new Vector3f(x, y, 0));
        return Math.round(v.x) + "," + Math.round(v.y);
    }

    /** getMatrices */
    public class_4587 method_51448() { return matrices; }

    /** fill */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        drawn.add(String.format("fill %s to %s #%08x", at(x1, y1), at(x2, y2), color));
    }

    /** drawBorder */
    public void method_49601(int x, int y, int width, int height, int color) {
        drawn.add(String.format("border %s to %s #%08x", at(x, y), at(x + width, y + height), color));
    }

    /** drawCenteredTextWithShadow */
    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        drawn.add("text " + at(centerX - renderer.method_1727(text.getString()) / 2, y) + " " + text.getString());
    }

    /** drawText: returns the x after the text */
    public int method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
        drawn.add("text " + at(x, y) + " " + text);
        return x + renderer.method_1727(text) + (shadow ? 1 : 0);
    }

    /** drawText */
    public int method_51439(class_327 renderer, class_2561 text, int x, int y, int color, boolean shadow) {
        return method_51433(renderer, text.getString(), x, y, color, shadow);
    }

    /** enableScissor: clipping is not stood in */
    public void method_44379(int x1, int y1, int x2, int y2) {
    }

    /** disableScissor */
    public void method_44380() {
    }

    /** drawTooltip: beside the mouse, kept inside the window */
    public void method_51434(class_327 renderer, List<class_2561> lines, int x, int y) {
        int w = lines.stream().mapToInt(l -> renderer.method_1727(l.getString())).max().orElse(0);
        int h = lines.size() == 1 ? 8 : lines.size() * 10;
        int tx = x + 12, ty = y - 12;
        if (tx + w > width) tx = Math.max(tx - 24 - w, 4);
        if (ty + h + 3 > height) ty = height - h - 3;
        for (int i = 0; i < lines.size(); i++) {
            drawn.add("tooltip " + at(tx, ty) + " " + lines.get(i).getString());
            ty += i == 0 ? 12 : 10;
        }
    }

    /** drawItem: a 16-pixel item icon, drawn by the item renderer */
    public void method_51427(class_1799 stack, int x, int y) {
        if (stack.method_7960()) return;
        class_4597.class_4598 vertices = new class_4597.class_4598();
        matrices.method_22903();
        matrices.method_46416(x + 8, y + 8, 150);
        matrices.method_22905(16, -16, 16);
        class_310.method_1551().itemRenderer.method_23179(stack, class_811.GUI, false, matrices, vertices, 0xF000F0, class_4608.field_21444, null);
        matrices.method_22909();
        drawn.add("item " + at(x, y) + " to " + at(x + 16, y + 16) + " " + stack + ": " + String.join("; ", vertices.take()));
    }

    /** drawTexture(texture, x, y, u, v, width, height) */
    public void method_25302(class_2960 texture, int x, int y, int u, int v, int width, int height) {
        drawn.add("texture " + at(x, y) + " to " + at(x + width, y + height) + " " + texture + " from " + u + "," + v);
    }
}
