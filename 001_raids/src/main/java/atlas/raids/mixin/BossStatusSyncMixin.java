/*
 * Mirrors a new status condition onto the raid boss. When the message's first pokemon is the boss,
 * argument 1 is taken as the status id. syncBossEffect then gets a snippet that acts only if p has
 * no status yet, setting both status and statusState to that id.
 */
package atlas.raids.mixin;

import atlas.raids.raid.RaidInstance;
import atlas.raids.raid.RaidManager;

import com.cobblemon.mod.common.api.battles.interpreter.BattleMessage;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.battles.interpreter.instructions.StatusInstruction;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mirrors {@code |-status} onto the boss when it has no status yet. Only short lowercase status
 * ids are accepted.
 *
 * <p>Target: {@code com.cobblemon.mod.common.battles.interpreter.instructions.StatusInstruction}.</p>
 */
@Mixin(value = StatusInstruction.class, remap = false)
public abstract class BossStatusSyncMixin {

    @Shadow public abstract BattleMessage getMessage();

    @Inject(method = "invoke", at = @At("HEAD"), remap = false)
    private void atlasraids_syncStatus(PokemonBattle battle, CallbackInfo ci) {
        RaidInstance raid = RaidManager.INSTANCE.bossRaidFor(battle);
        if (raid == null || !raid.isBossPokemon(battle, getMessage().battlePokemon(0, battle))) return;
        String status = getMessage().argumentAt(1);
        // The id must be 2 to 4 lowercase letters before it is spliced into the snippet. For
        // example, "tox" passes, while "Toxic" or an empty string is skipped.
        if (status == null || !status.matches("[a-z]{2,4}")) return;
        // For tox the stage counter also starts at 1; for slp both time and startTime are set to
        // 2.
        raid.syncBossEffect(battle,
                "if(!p.status){p.status='" + status + "';p.statusState={id:'" + status + "'};"
                        + "if('" + status + "'==='tox')p.statusState.stage=1;"
                        + "if('" + status + "'==='slp'){p.statusState.time=2;p.statusState.startTime=2;}}");
    }
}
