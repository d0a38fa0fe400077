package dex.utils.client.cosmetic;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_7833;
import net.minecraft.class_811;

/**
 * Draws a {@link CosmeticRenderable} model into the 3D item/first-person
 * render context. Unlike {@link CosmeticGuiRenderer} there is no y-flip: the
 * model's `display.*` transform is applied inside a push/pop of the given
 * matrix stack.
 */
@Environment(EnvType.CLIENT)
public final class CosmeticItemRenderer {
    /** Lift applied before the bedrock `display.*` transform while blocking. */
    private static final float BLOCK_LIFT = 0.18f;

    private CosmeticItemRenderer() {}

    /**
     * Render {@code model} for the given {@code mode} (the vanilla
     * {@link class_811} display context).
     * {@code blocking} raises the model by {@link #BLOCK_LIFT}. {@code leftHanded}
     * is passed on to the display transform for left-hand placement.
     * {@code throwFlip} turns the model 180° about X.
     */
    public static void render(CosmeticRenderable model, class_811 mode,
                              class_4587 matrices, class_4597 vertexConsumers,
                              int light, int overlay, boolean blocking, boolean leftHanded, boolean throwFlip) {
        matrices.method_22903();
        if (blocking) {
            // Applied before the display transform, so the lift is in the stack's space, not the
            // model's own.
            matrices.method_46416(0f, BLOCK_LIFT, 0f);
        }
        // The display may be null when neither the mode nor its fallback slot exists.
        CosmeticModel.Display.apply(matrices, displayFor(model, mode, leftHanded), leftHanded);
        if (throwFlip) {
            // Flip 180° about the item's own origin.
            matrices.method_22907(class_7833.field_40714.rotationDegrees(180f));
        }
        model.render(matrices, vertexConsumers, light, overlay);
        matrices.method_22909();
    }

    /**
     * The placement a cosmetic should hold for the given {@code cameraMode}.
     * The model's own slot for the mode is preferred; for a left-handed player
     * without one, the right-hand counterpart's slot is used instead.
     */
    private static CosmeticModel.Display displayFor(CosmeticRenderable model, class_811 cameraMode, boolean leftHanded) {
        CosmeticModel.Display d = model.display(displayKey(cameraMode));
        // Only left-hand modes change in rightHandEquivalent; other modes look up the same key
        // again.
        if (d == null && leftHanded) d = model.display(displayKey(rightHandEquivalent(cameraMode)));
        return d;
    }

    /** The right-hand counterpart of a left-hand mode (used for the fallback). */
    private static class_811 rightHandEquivalent(class_811 m) {
        return switch (m) {
            case field_4321 -> class_811.field_4322;
            case field_4323 -> class_811.field_4320;
            default -> m;
        };
    }

    /** Map the vanilla display-context enum to the bedrock `display` node name. */
    private static String displayKey(class_811 mode) {
        return switch (mode) {
            case field_4321 -> "firstperson_lefthand";
            case field_4323 -> "thirdperson_lefthand";
            case field_4318 -> "ground";
            case field_4319 -> "fixed";
            case field_4316 -> "head";
            case field_4320 -> "thirdperson_righthand";
            case field_4322 -> "firstperson_righthand";
            // Every unlisted context, GUI included, uses the gui display node.
            default -> "gui";
        };
    }
}
