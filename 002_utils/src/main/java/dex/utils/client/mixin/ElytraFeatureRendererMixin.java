/*
 * Cancels the elytra renderer's method_17161 at its start when the entity is a class_742 player
 * and ArmorVisibility reports slot class_1304.field_6174 hidden for that player. The elytra is
 * then not drawn at all.
 */
package dex.utils.client.mixin;

import dex.utils.client.cosmetic.ArmorVisibility;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.minecraft.class_979;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Hides the elytra when the wearer has hidden the chest slot. */
@Environment(EnvType.CLIENT)
@Mixin(class_979.class)
public abstract class ElytraFeatureRendererMixin {

    @Inject(method = "method_17161", at = @At("HEAD"), cancellable = true)
    private void atlascore$hideHiddenElytra(
            class_4587 matrices, class_4597 vertexConsumers, int light,
            class_1309 entity, float limbAngle, float limbDistance,
            float tickDelta, float animationProgress, float headYaw, float headPitch,
            CallbackInfo ci) {
        // The slot is fixed here rather than taken from the render call. The single toggle for
        // that slot therefore hides both the elytra and that slot's armor in
        // ArmorFeatureRendererMixin.
        if (entity instanceof class_742 player
                && ArmorVisibility.isHidden(player.method_5667(), class_1304.field_6174)) {
            ci.cancel();
        }
    }
}
