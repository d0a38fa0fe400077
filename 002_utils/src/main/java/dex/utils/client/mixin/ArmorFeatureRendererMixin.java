/*
 * Cancels the armor renderer's per-slot method_4169 at its start when the entity is a class_742
 * player and ArmorVisibility marks that slot hidden for the player's method_5667 value. Cancelling
 * at HEAD skips all drawing for that piece.
 */
package dex.utils.client.mixin;

import dex.utils.client.cosmetic.ArmorVisibility;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_572;
import net.minecraft.class_742;
import net.minecraft.class_970;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Skips armor rendering for slots the wearer has hidden. */
@Environment(EnvType.CLIENT)
@Mixin(class_970.class)
public abstract class ArmorFeatureRendererMixin {

    @Inject(method = "method_4169", at = @At("HEAD"), cancellable = true)
    private void atlascore$hideHiddenArmor(
            class_4587 matrices, class_4597 vertexConsumers, class_1309 entity,
            class_1304 slot, int light, class_572<?> model, CallbackInfo ci) {
        // Entities other than class_742 always render normally. The check is made per slot, so
        // pieces in slots that are not hidden still draw.
        if (entity instanceof class_742 player
                && ArmorVisibility.isHidden(player.method_5667(), slot)) {
            ci.cancel();
        }
    }
}
