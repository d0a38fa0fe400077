package atlas.raids.mixin;

import atlas.raids.raid.RaidManager;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.net.NetworkPacket;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.net.messages.client.battle.BattleHealthChangePacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * During a raid boss battle, drops health updates for any pokemon not on this actor's own side, so
 * the client never receives the boss's HP.
 */
@Mixin(value = PlayerBattleActor.class, remap = false)
public abstract class RaidBossHealthSyncMixin {

    @Inject(method = "sendUpdate", at = @At("HEAD"), cancellable = true, remap = false)
    private void atlasraids_dropBossHealth(NetworkPacket<?> packet, CallbackInfo ci) {
        // Only health packets are filtered; every other update passes through.
        if (!(packet instanceof BattleHealthChangePacket health)) return;
        BattleActor self = (BattleActor) (Object) this;
        // The battle is only available once the actor is initialized.
        if (!self.isInitialized()) return;
        PokemonBattle battle = self.getBattle();
        // Outside a raid boss battle, health updates for all Pokemon are delivered.
        if (!RaidManager.INSTANCE.isRaidBossBattle(battle)) return;
        // Keep updates whose pnx starts with this actor's showdown id, drop everything else.
        if (!health.getPnx().startsWith(self.getShowdownId())) {
            ci.cancel();
        }
    }
}
