/*
 * Hooks the end of the biped model's method_17087 pose setup. While PreviewAnimator is active, it
 * overwrites the six shadowed model parts with the animator's pose. Injecting at TAIL matters,
 * because at HEAD the vanilla setup would run afterwards and overwrite the preview pose. While the
 * animator is inactive, the model keeps the pose vanilla computed.
 */
package dex.utils.client.mixin;

import dex.utils.client.anim.PreviewAnimator;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_572;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Overrides the biped rig with preview-animator pose when active. Runs after vanilla pose setup. */
@Environment(EnvType.CLIENT)
@Mixin(class_572.class)
public abstract class BipedEntityModelMixin {

    @Shadow @Final public class_630 field_3398;
    @Shadow @Final public class_630 field_3391;
    @Shadow @Final public class_630 field_3401;
    @Shadow @Final public class_630 field_27433;
    @Shadow @Final public class_630 field_3392;
    @Shadow @Final public class_630 field_3397;

    @Inject(method = "method_17087", at = @At("TAIL"))
    private void atlascore$applyIdlePose(
            class_1309 entity,
            float limbAngle, float limbDistance, float animationProgress,
            float headYaw, float headPitch,
            CallbackInfo ci) {
        if (PreviewAnimator.isActive()) {
            // The six parts are passed in the fixed order applyTo takes them, so reordering these
            // arguments would pose the wrong parts.
            PreviewAnimator.applyTo(field_3398, field_3391, field_3401, field_27433, field_3392, field_3397);
        }
    }
}
