/*
 * Lets a Pokemon carry six stat multipliers and applies them whenever getStat returns. The array
 * set through RaidStatHolder is read on every call. The stat is mapped to an index in the order
 * HP, attack, defence, special attack, special defence, speed, and the returned value is
 * multiplied and rounded.
 */
package atlas.raids.mixin;

import atlas.raids.ext.RaidStatHolder;

import com.cobblemon.mod.common.api.pokemon.stats.Stat;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.Pokemon;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Carries a {@link RaidStatHolder}'s per-stat multipliers and applies them to {@code getStat}.
 */
@Mixin(value = Pokemon.class, remap = false)
public class PokemonMixin implements RaidStatHolder {

    /**
     * The default of null leaves every stat unscaled. The array is stored as given, not copied.
     */
    @Unique private float[] atlasraids_multipliers = null;

    @Override
    public void atlasraids_setStatMultipliers(float[] multipliers) {
        this.atlasraids_multipliers = multipliers;
    }

    /**
     * Scales the returned stat by its multiplier, rounding and keeping the result at least 1.
     */
    @Inject(method = "getStat", at = @At("RETURN"), cancellable = true)
    private void atlasraids_scaleStat(Stat stat, CallbackInfoReturnable<Integer> cir) {
        float[] m = this.atlasraids_multipliers;
        if (m == null) return;
        int idx = indexOf(stat);
        // Stats other than the six, and multipliers of exactly 1, keep the original return value.
        if (idx < 0 || m[idx] == 1.0f) return;
        // For example, 100 × 1.5 = 150, while 1 × 0.2 = 0.2 rounds to 0 and is raised to 1.
        cir.setReturnValue(Math.max(1, Math.round(cir.getReturnValueI() * m[idx])));
    }

    @Unique
    private static int indexOf(Stat stat) {
        if (stat == Stats.HP) return 0;
        if (stat == Stats.ATTACK) return 1;
        if (stat == Stats.DEFENCE) return 2;
        if (stat == Stats.SPECIAL_ATTACK) return 3;
        if (stat == Stats.SPECIAL_DEFENCE) return 4;
        if (stat == Stats.SPEED) return 5;
        return -1;
    }
}
