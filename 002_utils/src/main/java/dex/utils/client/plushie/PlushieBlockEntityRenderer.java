/*
 * Draws a plushie block entity by looking up the cosmetic model for its plushie id, then drawing
 * it centred in the block and turned to match the block's ROTATION property. If no model is
 * loaded, it requests one and draws nothing this frame, so a later frame can draw it once the
 * model is available.
 */
package dex.utils.client.plushie;

import dex.utils.client.cosmetic.CosmeticModels;
import dex.utils.client.cosmetic.CosmeticRenderable;
import dex.utils.client.cosmetic.CosmeticRequests;
import dex.utils.client.cosmetic.PlushieParticleColors;
import dex.utils.plushie.PlushieBlock;
import dex.utils.plushie.PlushieBlockEntity;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_827;

import org.joml.Quaternionf;

@Environment(EnvType.CLIENT)
public class PlushieBlockEntityRenderer implements class_827<PlushieBlockEntity> {
    private static final float SCALE = 1.0f;
    private static final float Y_OFFSET = 0.0f;
    private static final float YAW_OFFSET = 180.0f;

    public PlushieBlockEntityRenderer(class_5614.class_5615 ctx) {}

    @Override
    public void method_3569(PlushieBlockEntity be, float tickDelta, class_4587 matrices,
                       class_4597 vertexConsumers, int light, int overlay) {
        String id = be.getPlushieId();
        // Blocks with no plushie id draw nothing and are never recorded for particle colours.
        if (id == null || id.isEmpty()) return;
        // Runs every frame, before the model check, so the position is recorded even while the
        // model is still missing.
        PlushieParticleColors.cacheId(be.method_11016(), id);
        CosmeticRenderable model = CosmeticModels.byId(id);
        if (model == null) { CosmeticRequests.requestIfMissing(id); return; }

        int rotation = be.method_11010().method_11654(PlushieBlock.ROTATION);
        // Each rotation step is 22.5 degrees; for example, rotation 4 gives a yaw of 180 - 90 = 90
        // degrees.
        float yaw = YAW_OFFSET - (rotation * 22.5f);

        matrices.method_22903();
        // Centres the model horizontally and lifts it by the model's own floor offset before
        // rotating, so it spins about the block centre.
        matrices.method_22904(0.5, Y_OFFSET + model.worldFloorOffset(), 0.5);
        matrices.method_22907(new Quaternionf().rotationY((float) Math.toRadians(yaw)));
        matrices.method_22905(SCALE, SCALE, SCALE);
        model.render(matrices, vertexConsumers, light, overlay);
        // Matches the push above, so this transform does not carry into later renders.
        matrices.method_22909();
    }
}
