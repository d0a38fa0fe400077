/*
 * Draws a thrown trident entity as a cosmetic model when RemoteEntityCosmetics holds an id for its
 * method_5628 value and CosmeticModels resolves that id. Otherwise vanilla rendering continues.
 * The model is rotated by the interpolated yaw and then the pitch, and drawn with the
 * class_4608.field_21444 overlay. The vanilla render is then cancelled.
 */
package dex.utils.client.mixin;

import dex.utils.client.cosmetic.CosmeticModels;
import dex.utils.client.cosmetic.CosmeticRenderable;
import dex.utils.client.cosmetic.RemoteEntityCosmetics;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1685;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_7833;
import net.minecraft.class_955;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Renders a thrown trident that has a cosmetic in {@link RemoteEntityCosmetics} as that
 * cosmetic instead of the vanilla trident model.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_955.class)
public class TridentEntityRendererMixin {

    @Inject(method = "method_4133", at = @At("HEAD"), cancellable = true)
    private void atlascore$renderCosmeticTrident(class_1685 entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light, CallbackInfo ci) {
        String cosmeticId = RemoteEntityCosmetics.get(entity.method_5628());
        // If either lookup fails, the vanilla trident is drawn unchanged.
        if (cosmeticId == null) return;
        CosmeticRenderable model = CosmeticModels.byId(cosmeticId);
        if (model == null) return;

        // Interpolate between the previous and current rotation, offset by 90 degrees.
        float interpolatedYaw = class_3532.method_16439(tickDelta, entity.field_5982, entity.method_36454()) - 90.0F;
        // With tickDelta 0.5, a previous value of 10 and a current value of 20, the blend is 15,
        // so the pitch used is -75.
        float interpolatedPitch = class_3532.method_16439(tickDelta, entity.field_6004, entity.method_36455()) - 90.0F;
        matrices.method_22903();
        // Yaw is applied before pitch; swapping the two rotations gives a different orientation.
        matrices.method_22907(class_7833.field_40716.rotationDegrees(interpolatedYaw));
        matrices.method_22907(class_7833.field_40718.rotationDegrees(interpolatedPitch));
        model.render(matrices, vertexConsumers, light, class_4608.field_21444);
        matrices.method_22909();
        // Cancel so the vanilla trident model isn't drawn on top of the cosmetic.
        ci.cancel();
    }
}
