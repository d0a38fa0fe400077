/*
 * Mirrors a cure-status instruction onto the raid boss. Before invoke runs, the message's first
 * pokemon argument is resolved against the battle. Only when RaidManager finds a raid and that
 * pokemon is its boss does syncBossEffect receive a snippet that empties p.status and resets
 * p.statusState to an empty id.
 */
package atlas.raids.mixin;

import atlas.raids.raid.RaidInstance;
import atlas.raids.raid.RaidManager;

import com.cobblemon.mod.common.api.battles.interpreter.BattleMessage;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.battles.interpreter.instructions.CureStatusInstruction;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mirrors {@code |-curestatus} onto the boss by clearing its status.
 *
 * <p>Target: {@code com.cobblemon.mod.common.battles.interpreter.instructions.CureStatusInstruction}.</p>
 */
@Mixin(value = CureStatusInstruction.class, remap = false)
public abstract class BossCureStatusSyncMixin {

    @Shadow public abstract BattleMessage getMessage();

    @Inject(method = "invoke", at = @At("HEAD"), remap = false)
    private void atlasraids_syncCure(PokemonBattle battle, CallbackInfo ci) {
        RaidInstance raid = RaidManager.INSTANCE.bossRaidFor(battle);
        // Argument 0 names the affected pokemon, and a cure on anyone but the boss is ignored.
        if (raid == null || !raid.isBossPokemon(battle, getMessage().battlePokemon(0, battle))) return;
        raid.syncBossEffect(battle, "p.status='';p.statusState={id:''};");
    }
}
