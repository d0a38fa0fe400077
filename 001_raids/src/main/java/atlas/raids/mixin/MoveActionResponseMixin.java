package atlas.raids.mixin;

import atlas.raids.raid.RaidManager;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.ActiveBattlePokemon;
import com.cobblemon.mod.common.battles.MoveActionResponse;
import com.cobblemon.mod.common.battles.ShowdownMoveset;
import com.cobblemon.mod.common.exception.IllegalActionChoiceException;

import net.minecraft.class_2561;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Enforces the raid ban list during a raid boss battle by rejecting banned moves while the action
 * choice is validated. Pokemon on the boss's side are exempt.
 */
@Mixin(MoveActionResponse.class)
public abstract class MoveActionResponseMixin {

    @Shadow(remap = false) private String moveName;

    @Inject(method = "isValid", at = @At("HEAD"), remap = false)
    private void atlasraids_banMoves(ActiveBattlePokemon activeBattlePokemon, ShowdownMoveset showdownMoveSet,
                                     boolean forceSwitch, CallbackInfoReturnable<Boolean> cir) {
        // The cheap ban-list check runs first, so the battle lookups happen only for banned moves.
        if (moveName == null || !RaidManager.INSTANCE.isBannedMove(moveName)) return;
        BattleActor actor = activeBattlePokemon.getActor();
        if (actor == null) return;
        PokemonBattle battle = actor.getBattle();
        // Outside a raid boss battle, banned moves are allowed as usual.
        if (battle == null || !RaidManager.INSTANCE.isRaidBossBattle(battle)) return;
        // The boss's side (side 2) may still use banned moves.
        if (battle.getSide2().getActivePokemon().contains(activeBattlePokemon)) return;
        // Throwing at HEAD rejects the choice before the original validation runs; the move name
        // fills the translated message.
        throw new IllegalActionChoiceException(actor,
                class_2561.method_43469("message.atlasraids.banned_move", new Object[]{moveName}).getString());
    }
}
