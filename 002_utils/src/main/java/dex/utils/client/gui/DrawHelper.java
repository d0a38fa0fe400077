/*
 * Static drawing helpers for GUI code: flat and rounded rectangles, triangles, stretched textures,
 * text, and a living entity posed in the GUI. The shape methods unpack an ARGB int into float
 * channels, enable blending, set a shader, build vertices against the context's current transform
 * matrix, draw the buffer at once and disable blending again, so no blend state lingers for
 * callers. roundedRect builds its shape from circleQuarter arcs and rectPart quads. The text
 * helpers use the client's shared text renderer. drawEntity zeroes the entity's rotation fields
 * around the render and restores them after.
 */
package dex.utils.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_308;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_757;
import net.minecraft.class_7833;
import net.minecraft.class_898;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

@Environment(EnvType.CLIENT)
public final class DrawHelper {

    private DrawHelper() {}

    public static int rgb(int r, int g, int b, int a) {
        // Each channel is masked to 8 bits so an out-of-range value cannot spill into its
        // neighbour; rgb(10, 10, 13, 150) gives 0x960A0A0D.
        return (a & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF);
    }

    /** Solid rectangle. */
    public static void rect(class_332 ctx, int left, int top, int right, int bottom, int color) {
        // Swaps so left is the larger x and top the larger y, so the four vertices below follow
        // one fixed winding whatever corner order the caller passed.
        if (left < right) { int i = left; left = right; right = i; }
        if (top < bottom) { int j = top; top = bottom; bottom = j; }
        // Alpha comes from the top byte, so a plain 0xRRGGBB value with no alpha byte has alpha 0.
        float a = (color >> 24 & 0xFF) / 255f, r = (color >> 16 & 0xFF) / 255f, g = (color >> 8 & 0xFF) / 255f, b = (color & 0xFF) / 255f;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(class_757::method_34540);
        Matrix4f matrix = ctx.method_51448().method_23760().method_23761();
        class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1576);
        buffer.method_22918(matrix, left, bottom, 0).method_22915(r, g, b, a);
        buffer.method_22918(matrix, right, bottom, 0).method_22915(r, g, b, a);
        buffer.method_22918(matrix, right, top, 0).method_22915(r, g, b, a);
        buffer.method_22918(matrix, left, top, 0).method_22915(r, g, b, a);
        // The quad is drawn immediately; blending is switched off afterwards so later drawing is
        // unaffected.
        class_286.method_43433(buffer.method_60800());
        RenderSystem.disableBlend();
    }

    /**
     * Rounded rectangle: four corner arcs plus the bands between them.
     */
    public static void roundedRect(class_332 ctx, int left, int top, int right, int bottom, int color, int rad) {
        // Insets by rad so arcs centred on the inner corners reach the requested edges; for left
        // 0, right 20, rad 4 the inner span is 4..16 and the arcs and bands extend it back to
        // 0..20.
        drawRoundedRectOuter(ctx, left + rad, top + rad, right - rad, bottom - rad, color, rad);
    }

    private static void drawRoundedRectOuter(class_332 ctx, int left, int top, int right, int bottom, int color, int rad) {
        // Same swap as rect, so from here on left and top hold the larger coordinates.
        if (left < right) { int i = left; left = right; right = i; }
        if (top < bottom) { int j = top; top = bottom; bottom = j; }
        float a = (color >> 24 & 0xFF) / 255f, r = (color >> 16 & 0xFF) / 255f, g = (color >> 8 & 0xFF) / 255f, b = (color & 0xFF) / 255f;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(class_757::method_34540);
        Matrix4f matrix = ctx.method_51448().method_23760().method_23761();

        // corner arcs
        circleQuarter(matrix, left, top, rad, 1, r, g, b, a);
        // dir picks the quadrant: 1 fills +x,+y from (left, top), which after the swap is the
        // largest corner; 2 fills +x,-y, 3 fills -x,-y and 4 fills -x,+y, so each arc bulges
        // outward.
        circleQuarter(matrix, left, bottom, rad, 2, r, g, b, a);
        circleQuarter(matrix, right, bottom, rad, 3, r, g, b, a);
        circleQuarter(matrix, right, top, rad, 4, r, g, b, a);

        // bands between the corners
        rectPart(matrix, left, top + rad, right, bottom - rad, r, g, b, a);
        // With the inner box 4..16 on both axes, the first band covers x 4..16 and y 0..20, this
        // one x 0..4 and y 4..16, and the next x 16..20 and y 4..16, so the bands meet without
        // gaps around the arcs.
        rectPart(matrix, right, top, right - rad, bottom, r, g, b, a);
        rectPart(matrix, left + rad, top, left, bottom, r, g, b, a);

        RenderSystem.disableBlend();
    }

    private static void rectPart(Matrix4f matrix, int left, int top, int right, int bottom, float r, float g, float b, float a) {
        class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1576);
        buffer.method_22918(matrix, left, bottom, 0).method_22915(r, g, b, a);
        buffer.method_22918(matrix, right, bottom, 0).method_22915(r, g, b, a);
        buffer.method_22918(matrix, right, top, 0).method_22915(r, g, b, a);
        buffer.method_22918(matrix, left, top, 0).method_22915(r, g, b, a);
        class_286.method_43433(buffer.method_60800());
    }

    private static void circleQuarter(Matrix4f matrix, int x, int y, int rad, int dir, float r, float g, float b, float a) {
        // 36 steps around the circle, 9 per quarter; dir 2 runs ii from 9 to 18 inclusive, so each
        // arc has 10 rim points and shares its end angles with its neighbours.
        int points = 36;
        int quarter = points / 4;
        int start = (dir * quarter) - quarter;
        int end = dir * quarter;

        class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27381, class_290.field_1576);
        // The centre vertex comes first, and the rim points follow in angle order.
        buffer.method_22918(matrix, x, y, 0).method_22915(r, g, b, a);
        for (int ii = start; ii <= end; ii++) {
            float theta = 6.2831855F * ii / points;
            float cx = (float) rad * (float) Math.cos(theta);
            float cy = (float) rad * (float) Math.sin(theta);
            // Sine is added to x and cosine to y, swapped from the usual order, so dir 1 sweeps
            // from (x, y + rad) to (x + rad, y).
            buffer.method_22918(matrix, x + cy, y + cx, 0).method_22915(r, g, b, a);
        }
        class_286.method_43433(buffer.method_60800());
    }

    /** Filled triangle in GUI coordinates (two-sided). */
    public static void triangle(class_332 ctx, float x1, float y1, float x2, float y2, float x3, float y3, int color) {
        float a = (color >> 24 & 0xFF) / 255f, r = (color >> 16 & 0xFF) / 255f, g = (color >> 8 & 0xFF) / 255f, b = (color & 0xFF) / 255f;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // With culling off, the triangle shows for either vertex winding; culling is re-enabled
        // once it is drawn.
        RenderSystem.disableCull();
        RenderSystem.setShader(class_757::method_34540);
        Matrix4f matrix = ctx.method_51448().method_23760().method_23761();
        class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27379, class_290.field_1576);
        buffer.method_22918(matrix, x1, y1, 0).method_22915(r, g, b, a);
        buffer.method_22918(matrix, x2, y2, 0).method_22915(r, g, b, a);
        buffer.method_22918(matrix, x3, y3, 0).method_22915(r, g, b, a);
        class_286.method_43433(buffer.method_60800());
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
    }

    /** Draws a whole texture stretched over the rectangle, filtered, at the given alpha. */
    public static void texturedRect(class_332 ctx, class_2960 texture, int left, int top, int right, int bottom, float alpha) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(class_757::method_34542);
        RenderSystem.setShaderTexture(0, texture);
        class_310.method_1551().method_1531().method_4619(texture).method_4527(true, false);
        RenderSystem.setShaderColor(1f, 1f, 1f, alpha);
        Matrix4f matrix = ctx.method_51448().method_23760().method_23761();
        // UVs span 0..1 on both axes, so the whole texture is stretched over the rectangle.
        class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1585);
        buffer.method_22918(matrix, left, bottom, 0).method_22913(0, 1);
        buffer.method_22918(matrix, right, bottom, 0).method_22913(1, 1);
        buffer.method_22918(matrix, right, top, 0).method_22913(1, 0);
        buffer.method_22918(matrix, left, top, 0).method_22913(0, 0);
        class_286.method_43433(buffer.method_60800());
        // Resets the shader colour so the alpha given here does not tint later draws.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
    }

    public static int text(class_332 ctx, String text, int x, int y, int color) {
        class_327 tr = class_310.method_1551().field_1772;
        return ctx.method_51433(tr, text, x, y, color, true);
    }

    public static int textNoShadow(class_332 ctx, String text, int x, int y, int color) {
        class_327 tr = class_310.method_1551().field_1772;
        return ctx.method_51433(tr, text, x, y, color, false);
    }

    public static void centeredText(class_332 ctx, String text, int centerX, int y, int color) {
        class_327 tr = class_310.method_1551().field_1772;
        // The start x is the centre minus half the width, rounded down; a text 11 pixels wide
        // starts 5 pixels left of centerX.
        ctx.method_51433(tr, text, centerX - tr.method_1727(text) / 2, y, color, true);
    }

    public static int text(class_332 ctx, String text, int x, int y, int color, class_2960 font) {
        class_327 tr = class_310.method_1551().field_1772;
        return ctx.method_51439(tr, styled(text, font), x, y, color, true);
    }

    public static void centeredText(class_332 ctx, String text, int centerX, int y, int color, class_2960 font) {
        class_327 tr = class_310.method_1551().field_1772;
        class_2561 t = styled(text, font);
        // The width is measured on the styled text rather than the plain string, so the style is
        // taken into account.
        ctx.method_51439(tr, t, centerX - tr.method_27525(t) / 2, y, color, true);
    }

    private static class_2561 styled(String text, class_2960 font) {
        return class_2561.method_43470(text).method_10862(class_2583.field_24360.method_27704(font));
    }

    public static int width(String text) {
        return class_310.method_1551().field_1772.method_1727(text);
    }

    /** Renders a living entity into the GUI. */
    public static void drawEntity(class_332 ctx, int x, int y, int size, int rotX, int rotY, class_1309 entity) {
        class_4587 matrices = ctx.method_51448();
        matrices.method_22903();
        matrices.method_46416(x, y, 100);
        // The x scale is negated, mirroring the model; 30 is added to the x and y scales but not
        // to z.
        matrices.method_22905(-size - 30f, size + 30f, size);
        matrices.method_22907(class_7833.field_40718.rotationDegrees(180));
        matrices.method_22907(class_7833.field_40716.rotationDegrees(135));
        matrices.method_22907(class_7833.field_40716.rotationDegrees(-135 + rotX));
        matrices.method_22907(class_7833.field_40714.rotationDegrees(rotY));

        // The current rotation values are saved before they are zeroed, so they can be put back
        // after rendering.
        float bodyYaw = entity.field_6283;
        float yaw = entity.method_36454();
        float pitch = entity.method_36455();
        float headYaw = entity.field_6241;
        float prevHeadYaw = entity.field_6259;
        // Zeroing the rotations draws the entity in a fixed pose, whatever direction it faces in
        // the world.
        entity.field_6283 = 0;
        entity.method_36456(0);
        entity.method_36457(0);
        entity.field_6241 = 0;
        entity.field_6259 = 0;

        class_308.method_24211();
        class_898 dispatcher = class_310.method_1551().method_1561();
        dispatcher.method_24196(new Quaternionf().rotateY((float) Math.PI));
        dispatcher.method_3948(false);
        class_4597.class_4598 immediate = class_310.method_1551().method_22940().method_23000();
        RenderSystem.runAsFancy(() -> dispatcher.method_3954(entity, 0, 0, 0, 0, 1, matrices, immediate, 0xF000F0));
        immediate.method_22993();
        dispatcher.method_3948(true);

        // Restores the saved values after the render has been flushed, so the live entity's state
        // is left as it was.
        entity.field_6283 = bodyYaw;
        entity.method_36456(yaw);
        entity.method_36457(pitch);
        entity.field_6241 = headYaw;
        entity.field_6259 = prevHeadYaw;

        class_308.method_24210();
        matrices.method_22909();
    }
}
