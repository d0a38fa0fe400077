/*
 * Overrides both texture lookups in Cobblemon's VaryingModelRepository when the posable state
 * carries an aspect starting with atlascore_cos_. Aspects are checked in the order
 * getCurrentAspects returns them. The first one that maps to a PokemonCosmeticModels entry with a
 * non-null texture becomes the result, and the original lookup is cancelled. With no such match,
 * the original lookup runs as usual.
 */
package dex.utils.client.mixin;

import com.cobblemon.mod.common.client.render.models.blockbench.PosableState;
import com.cobblemon.mod.common.client.render.models.blockbench.repository.VaryingModelRepository;

import dex.utils.client.cosmetic.PokemonCosmeticModels;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Substitutes model texture for Pokemon carrying an atlascore_cos_ aspect. */
@Environment(EnvType.CLIENT)
@Mixin(VaryingModelRepository.class)
public class CobblemonTextureMixin {

    @Inject(method = {"getTexture", "getTextureNoSubstitute"}, at = @At("HEAD"), cancellable = true)
    private void atlascore$overrideTexture(class_2960 name, PosableState state, CallbackInfoReturnable<class_2960> cir) {
        for (String aspect : state.getCurrentAspects()) {
            if (!aspect.startsWith("atlascore_cos_")) continue;
            PokemonCosmeticModels.Entry entry = PokemonCosmeticModels.byAspect(aspect);
            // An entry without a texture does not stop later aspects from matching.
            if (entry != null && entry.texture() != null) {
                cir.setReturnValue(entry.texture());
                return;
            }
        }
    }
}
