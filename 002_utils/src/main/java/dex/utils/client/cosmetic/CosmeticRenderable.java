package dex.utils.client.cosmetic;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

/**
 * ATLAS CORE — anything that can be attached to a player's body bones.
 */
@Environment(EnvType.CLIENT)
public interface CosmeticRenderable {
    /** Display transform for a named context (e.g. "head"). */
    CosmeticModel.Display display(String transform);

    /**
     * Draw into the prepared matrix stack. {@code light}/{@code overlay}
     * are packed light/overlay values.
     */
    void render(class_4587 matrices, class_4597 vertexConsumers, int light, int overlay);

    /**
     * World-space floor offset; 0 for anything without one.
     */
    default float worldFloorOffset() {
        // Default for renderables without a floor offset.
        return 0f;
    }
}
