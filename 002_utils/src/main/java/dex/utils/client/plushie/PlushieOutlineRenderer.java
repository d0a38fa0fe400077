/*
 * Replaces the block selection outline for plushie blocks with a box sized to the plushie's own
 * bounds. register hooks onBlockOutline into Fabric's outline event. The handler returns true to
 * keep the default outline whenever it cannot draw its own box, and false after drawing it.
 */
package dex.utils.client.plushie;

import dex.utils.plushie.PlushieBlock;
import dex.utils.plushie.PlushieBlockEntity;
import dex.utils.plushie.PlushieBounds;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_761;

import org.joml.Quaternionf;

@Environment(EnvType.CLIENT)
public final class PlushieOutlineRenderer {
    private PlushieOutlineRenderer() {}

    public static void register() {
        WorldRenderEvents.BLOCK_OUTLINE.register(PlushieOutlineRenderer::onBlockOutline);
    }

    private static boolean onBlockOutline(WorldRenderContext wrc, WorldRenderContext.BlockOutlineContext boc) {
        // Each early return of true leaves the default outline in place: a non-plushie block, no
        // world, no plushie block entity, no bounds, or no matrices or consumers.
        if (!(boc.blockState().method_26204() instanceof PlushieBlock)) return true;

        if (wrc.world() == null) return true;
        if (!(wrc.world().method_8321(boc.blockPos()) instanceof PlushieBlockEntity be)) return true;

        float[] b = PlushieBounds.boundsOf(be.getPlushieId());
        if (b == null) return true;

        class_4587 matrices = wrc.matrixStack();
        class_4597 consumers = wrc.consumers();
        if (matrices == null || consumers == null) return true;

        int rotation = boc.blockState().method_11654(PlushieBlock.ROTATION);
        // Uses the same yaw formula as the block entity renderer, so the box turns with the model.
        float yaw = 180.0f - (rotation * 22.5f);

        class_2338 pos = boc.blockPos();
        class_4588 vc = consumers.getBuffer(class_1921.method_23594());

        matrices.method_22903();
        // The outline is drawn relative to the camera, so this moves to the block's world corner
        // by subtracting the camera position.
        matrices.method_22904(
                pos.method_10263() - boc.cameraX(),
                pos.method_10264() - boc.cameraY(),
                pos.method_10260() - boc.cameraZ()
        );
        matrices.method_22904(0.5, 0.0, 0.5);
        matrices.method_22907(new Quaternionf().rotationY((float) Math.toRadians(yaw)));
        // With this scale, bounds are in sixteenths of a block, measured from the centre of the
        // block floor; for example, a bound of 8 reaches the block edge.
        matrices.method_22905(1.0f / 16.0f, 1.0f / 16.0f, 1.0f / 16.0f);

        // Passes the six bound values, then the colour, which here is black at 0.4 alpha.
        class_761.method_22980(matrices, vc,
                b[0], b[1], b[2], b[3], b[4], b[5],
                0.0f, 0.0f, 0.0f, 0.4f);

        matrices.method_22909();
        // Returning false stops the default outline, so only this box is drawn.
        return false;
    }
}
