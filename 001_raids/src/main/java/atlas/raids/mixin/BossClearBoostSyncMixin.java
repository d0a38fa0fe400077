/*
 * Mirrors a clear-all-boosts instruction onto the raid boss. At the head of invoke, if RaidManager
 * finds a raid for the battle, syncBossEffect is given a snippet that sets every key in p.boosts
 * to 0.
 */
package atlas.raids.mixin;

import atlas.raids.raid.RaidInstance;
import atlas.raids.raid.RaidManager;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.battles.interpreter.instructions.ClearAllBoostInstruction;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mirrors {@code |-clearallboost} onto the boss by zeroing every boost in a raid boss battle.
 *
 * <p>Target: {@code com.cobblemon.mod.common.battles.interpreter.instructions.ClearAllBoostInstruction}.</p>
 */
@Mixin(value = ClearAllBoostInstruction.class, remap = false)
public abstract class BossClearBoostSyncMixin {

    @Inject(method = "invoke", at = @At("HEAD"), remap = false)
    private void atlasraids_syncClear(PokemonBattle battle, CallbackInfo ci) {
        RaidInstance raid = RaidManager.INSTANCE.bossRaidFor(battle);
        // No boss-pokemon check is made here, so any clear-all in a raid boss battle is mirrored.
        if (raid == null) return;
        raid.syncBossEffect(battle, "for (let s in p.boosts) p.boosts[s] = 0;");
    }
}
