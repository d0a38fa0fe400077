/*
 * At the head of method_5810, a PokemonEntity carrying the atlasraids_raid_entity tag returns
 * false. Every other entity keeps the original result.
 */
package atlas.raids.mixin;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes Pokemon entities tagged {@code atlasraids_raid_entity} impossible to push.
 */
@Mixin(class_1309.class)
public abstract class RaidImmovableMixin {
    @Inject(method = "method_5810", at = @At("HEAD"), cancellable = true)
    private void atlasraids_raidBossUnpushable(CallbackInfoReturnable<Boolean> cir) {
        // The injection sits on class_1309, so the instanceof test limits the change to Pokemon
        // entities.
        if ((Object) this instanceof PokemonEntity pe
                && pe.method_5752().contains("atlasraids_raid_entity")) {
            cir.setReturnValue(false);
        }
    }
}
