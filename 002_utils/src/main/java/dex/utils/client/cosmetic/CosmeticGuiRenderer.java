package dex.utils.client.cosmetic;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_308;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * Renders a {@link CosmeticRenderable} into a 2D GUI context as 3D geometry.
 * The draw is bracketed with a push/pop on the context's matrix stack
 * ({@link class_332#method_51448}) so the surrounding pose is left untouched.
 */
@Environment(EnvType.CLIENT)
public final class CosmeticGuiRenderer {
    private CosmeticGuiRenderer() {}

    /**
     * Draw {@code model} centred at screen-space {@code (cx, cy)} scaled by
     * {@code scale} (pixels per model unit), lifted along the screen-toward-camera
     * axis so it sits above the underlying panel.
     */
    public static void emit(class_332 ctx, class_4597.class_4598 immediate,
                            CosmeticRenderable model,
                            float cx, float cy, float scale) {
        emit(ctx, immediate, model, cx, cy, scale, 0f);
    }

    /** Draw with an extra Y-axis yaw (degrees) around the model's centre. */
    public static void emit(class_332 ctx, class_4597.class_4598 immediate,
                            CosmeticRenderable model,
                            float cx, float cy, float scale, float yawDeg) {
        // Z offset lifts the model toward the camera so it draws over GUI elements at lower depth.
        float z = 150f;

        class_4587 matrices = ctx.method_51448();
        // Every push here is paired with the pop at the end; an exception from render would leave
        // the stack unbalanced.
        matrices.method_22903();
        matrices.method_46416(cx, cy, z);
        // Y-down (GUI) -> Y-up (world), then uniform pixels-per-unit scale.
        matrices.method_34425(new Matrix4f().scaling(1, -1, 1));
        matrices.method_22905(scale, scale, scale);
        // Optional yaw about the model's vertical axis.
        if (yawDeg != 0f) {
            matrices.method_22907(new Quaternionf().rotationY((float) Math.toRadians(yawDeg)));
        }

        // Apply the model's own `display.gui` transform.
        CosmeticModel.Display.apply(matrices, model.display("gui"));

        // Packed full light (0xF000F0) so GUI previews are not darkened by world lighting.
        model.render(matrices, immediate, /*full block+sky*/ 0xF000F0, class_4608.field_21444);

        matrices.method_22909();
    }

    /**
     * Like {@link #emit} but with its own buffer and lighting setup: the model is
     * pitched by {@code pitchDeg} about X, then yawed by {@code yawDeg} about Y,
     * around the centre of {@code modelBounds} when given. The buffer is flushed
     * before returning.
     */
    public static void drawUpright(class_332 ctx, CosmeticRenderable model,
                                   float cx, float cy, float scale, float yawDeg, float pitchDeg, float[] modelBounds) {
        // Uses the shared immediate buffer, which this method flushes itself.
        class_4597.class_4598 immediate = class_310.method_1551().method_22940().method_23000();
        // Lighting state for this draw; restored after the flush below.
        class_308.method_24211();
        class_4587 matrices = ctx.method_51448();
        matrices.method_22903();
        matrices.method_46416(cx, cy, 150f);
        matrices.method_34425(new Matrix4f().scaling(1, -1, 1));
        matrices.method_22905(scale, scale, scale);
        // Pitch first, so the yaw rotates the already-pitched model.
        matrices.method_22907(new Quaternionf().rotationX((float) Math.toRadians(pitchDeg)));
        // Yaw about the vertical axis around the model's centre.
        matrices.method_22907(new Quaternionf().rotationY((float) Math.toRadians(yawDeg)));
        // Centre the combined bounds (in pixel units) on the origin so the model
        // rotates about its visual middle instead of a corner.
        if (modelBounds != null) {
            // Bounds are min xyz then max xyz in pixels; the midpoint is their sum over 2, and /16
            // converts pixels to model units, hence /32.
            matrices.method_46416(
                    -(modelBounds[0] + modelBounds[3]) / 32f,
                    -(modelBounds[1] + modelBounds[4]) / 32f,
                    -(modelBounds[2] + modelBounds[5]) / 32f);
        }
        model.render(matrices, immediate, 0xF000F0,
                class_4608.field_21444);
        matrices.method_22909();
        // Flush this draw's buffers while the lighting state above is still set.
        immediate.method_22993();
        class_308.method_24210();
    }
}
