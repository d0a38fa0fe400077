/*
 * Mirrors stat-stage boosts and drops onto the raid boss through its RaidInstance. At the head of
 * postActionEffect it asks RaidManager for the raid that owns the battle and checks that the
 * boosted pokemon is the boss. It then hands syncBossEffect a snippet that adds the signed stage
 * change to p.boosts for that stat.
 */
package atlas.raids.mixin;

import atlas.raids.raid.RaidInstance;
import atlas.raids.raid.RaidManager;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.battles.interpreter.instructions.BoostInstruction;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mirrors the boss's stat-stage boosts and drops via {@code syncBossEffect}.
 *
 * <p>Target: {@code com.cobblemon.mod.common.battles.interpreter.instructions.BoostInstruction}.</p>
 */
@Mixin(value = BoostInstruction.class, remap = false)
public abstract class BossBoostSyncMixin {

    @Shadow public abstract BattlePokemon getPokemon();
    @Shadow public abstract int getStages();
    @Shadow public abstract String getStatKey();
    @Shadow public abstract boolean isBoost();

    @Inject(method = "postActionEffect", at = @At("HEAD"), remap = false)
    private void atlasraids_syncBoost(PokemonBattle battle, CallbackInfo ci) {
        RaidInstance raid = RaidManager.INSTANCE.bossRaidFor(battle);
        if (raid == null || !raid.isBossPokemon(battle, getPokemon())) return;
        String key = getStatKey();
        if (key == null) return;
        // A drop negates the stage count. For example, 2 stages with isBoost false give a delta of
        // -2, so a boss at -5 becomes max(-6, min(6, -7)) = -6. A missing boost counts as 0.
        int delta = isBoost() ? getStages() : -getStages();
        raid.syncBossEffect(battle,
                "p.boosts['" + key + "'] = Math.max(-6, Math.min(6, (p.boosts['" + key + "']||0) + (" + delta + ")));");
    }
}
