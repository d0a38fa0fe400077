/*
 * After method_4218 runs for a player, calls method_2805(false) on the renderer's method_4038
 * model when that model is a class_572 and InWorldEmotes has an emote for the player's method_5667
 * id. Players without an emote keep whatever state method_4218 set.
 */
package dex.utils.client.mixin;

import dex.utils.client.emote.InWorldEmotes;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1007;
import net.minecraft.class_572;
import net.minecraft.class_742;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_1007.class)
public abstract class PlayerEntityRendererMixin {

    /**
     * TAIL placement lets this call come after everything method_4218 set for the frame, so it is
     * not overwritten there.
     */
    @Inject(method = "method_4218", at = @At("TAIL"))
    private void atlascore$hideModelForEmote(class_742 player, CallbackInfo ci) {
        if (InWorldEmotes.emoteOf(player.method_5667()) == null) return;
        if (((class_922)(Object)this).method_4038() instanceof class_572<?> biped) biped.method_2805(false);
    }
}
