/*
 * Replaces the random battle AI's move choice during raid boss battles and leaves forced switches
 * and other battles to the original logic. The injected choose handler asks RaidManager whether
 * the battle is a raid boss fight. It then builds a candidate list with the filter helper and
 * cancels the original method by setting a return value. Banned moves are never picked, and when
 * no move remains the Pokémon passes.
 */
package atlas.raids.mixin;

import atlas.raids.raid.RaidManager;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.battles.ActiveBattlePokemon;
import com.cobblemon.mod.common.battles.BattleSide;
import com.cobblemon.mod.common.battles.InBattleMove;
import com.cobblemon.mod.common.battles.MoveActionResponse;
import com.cobblemon.mod.common.battles.PassActionResponse;
import com.cobblemon.mod.common.battles.ShowdownActionResponse;
import com.cobblemon.mod.common.battles.ShowdownMoveset;
import com.cobblemon.mod.common.battles.Targetable;
import com.cobblemon.mod.common.battles.ai.RandomBattleAI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Applied to RandomBattleAI without name remapping, so the injected method name must match the
 * target's own name.
 */
@Mixin(value = RandomBattleAI.class, remap = false)
public abstract class RandomBattleAIMixin {

    @Unique
    private List<InBattleMove> atlasraids_filtered(ActiveBattlePokemon pokemon, ShowdownMoveset moveset, boolean checkTargets) {
        // Keeps moves that can be used and are not banned, in moveset order, in a mutable
        // ArrayList so the caller can shuffle it.
        return moveset.getMoves().stream()
                // filter on canBeUsed
                .filter(InBattleMove::canBeUsed)
                // remove banned moves
                .filter(move -> !RaidManager.INSTANCE.isBannedMove(move.id))
                // optional targets check
                .filter(move -> {
                    // With checkTargets off, every usable non-banned move passes, and must-use
                    // moves skip the target check. Only an empty target list drops a move; a null
                    // list keeps it.
                    if (!checkTargets) return true;
                    if (move.mustBeUsed()) return true;
                    List<Targetable> targets = move.getTargets(pokemon);
                    return targets == null || !targets.isEmpty();
                })
                .collect(Collectors.toCollection(ArrayList::new));
    }

    @Inject(method = "choose", at = @At("HEAD"), remap = false, cancellable = true)
    private void atlasraids_choose(ActiveBattlePokemon pokemon, PokemonBattle battle, BattleSide aiSide, ShowdownMoveset moveset, boolean forceSwitch, CallbackInfoReturnable<ShowdownActionResponse> cir) {
        // Only intercept moves (not forced switches)
        if (forceSwitch) return;
        // Returning without setting a value lets the original choose run unchanged.
        if (!RaidManager.INSTANCE.isRaidBossBattle(battle)) return;

        // With no moveset there is nothing to pick, so the boss passes instead of falling through
        // to the original AI.
        if (moveset == null) {
            cir.setReturnValue(PassActionResponse.INSTANCE);
            return;
        }

        // Try to find a legal move
        List<InBattleMove> moves = atlasraids_filtered(pokemon, moveset, true);
        // An empty list here means every usable non-banned move currently has no targets, and the
        // second pass keeps those moves anyway.
        if (moves.isEmpty()) {
            // Fallback: still no banned moves, but ignore targetability
            moves = atlasraids_filtered(pokemon, moveset, false);
        }
        if (moves.isEmpty()) {
            // Give up gracefully by passing
            cir.setReturnValue(PassActionResponse.INSTANCE);
            return;
        }

        // Pick a random non-banned move
        Collections.shuffle(moves);
        // After the shuffle, the first element is a uniform random pick, so three candidates give
        // each one a one-in-three chance.
        InBattleMove chosen = moves.get(0);

        // Must-use moves skip the target lookup and are sent with a null target.
        List<Targetable> targets = chosen.mustBeUsed() ? null : chosen.getTargets(pokemon);
        if (targets != null && !targets.isEmpty()) {
            Collections.shuffle(targets);
            // One target is picked at random and passed by its getPNX value.
            cir.setReturnValue(new MoveActionResponse(chosen.id, targets.get(0).getPNX(), null));
        } else {
            cir.setReturnValue(new MoveActionResponse(chosen.id, null, null));
        }
    }
}
