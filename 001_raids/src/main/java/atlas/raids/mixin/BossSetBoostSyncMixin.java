/*
 * Mirrors a set-boost instruction, which fixes a stat at an absolute stage, onto the raid boss.
 * For a message whose first pokemon is the boss, argument 1 gives the stat key and argument 2 the
 * stage. The stage is parsed as an integer and clamped inside the snippet, so syncBossEffect
 * overwrites p.boosts for that key instead of adding to it.
 */
package atlas.raids.mixin;

import atlas.raids.raid.RaidInstance;
import atlas.raids.raid.RaidManager;

import com.cobblemon.mod.common.api.battles.interpreter.BattleMessage;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.battles.interpreter.instructions.SetBoostInstruction;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mirrors {@code |-setboost} onto the boss by setting the boost to the given stage, clamped to
 * [-6, 6].
 *
 * <p>Target: {@code com.cobblemon.mod.common.battles.interpreter.instructions.SetBoostInstruction}.</p>
 */
@Mixin(value = SetBoostInstruction.class, remap = false)
public abstract class BossSetBoostSyncMixin {

    @Shadow public abstract BattleMessage getMessage();

    @Inject(method = "invoke", at = @At("HEAD"), remap = false)
    private void atlasraids_syncSetBoost(PokemonBattle battle, CallbackInfo ci) {
        RaidInstance raid = RaidManager.INSTANCE.bossRaidFor(battle);
        if (raid == null || !raid.isBossPokemon(battle, getMessage().battlePokemon(0, battle))) return;
        String key = getMessage().argumentAt(1);
        String stagesStr = getMessage().argumentAt(2);
        if (key == null || stagesStr == null) return;
        int stages;
        try {
            // A missing or non-numeric stage skips the sync. A stage of 8 would be written as
            // min(6, 8) = 6.
            stages = Integer.parseInt(stagesStr);
        } catch (NumberFormatException e) {
            return;
        }
        raid.syncBossEffect(battle, "p.boosts['" + key + "'] = Math.max(-6, Math.min(6, (" + stages + ")));");
    }
}
