// Stand-in for Fabric API's WorldRenderContext: what a world render event draws with.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_638;

/**
 * Only three of Fabric API's accessors; camera and tick data are absent here.
 */
public interface WorldRenderContext {
    class_638 world();

    class_4587 matrixStack();

    class_4597 consumers();

    /** The block the crosshair is on, and the camera. */
    interface BlockOutlineContext {
        class_2680 blockState();

        class_2338 blockPos();

        double cameraX();

        double cameraY();

        double cameraZ();
    }
}
