// Stand-in for Cobblemon's RandomBattleAI: a random usable move at a random target.
package com.cobblemon.mod.common.battles.ai

import com.cobblemon.mod.common.api.battles.model.PokemonBattle
import com.cobblemon.mod.common.battles.ActiveBattlePokemon
import com.cobblemon.mod.common.battles.BattleSide
import com.cobblemon.mod.common.battles.MoveActionResponse
import com.cobblemon.mod.common.battles.PassActionResponse
import com.cobblemon.mod.common.battles.ShowdownActionResponse
import com.cobblemon.mod.common.battles.ShowdownMoveset

class RandomBattleAI {
    fun choose(
        activeBattlePokemon: ActiveBattlePokemon,
        battle: PokemonBattle,
        aiSide: BattleSide,
        moveset: ShowdownMoveset?,
        forceSwitch: Boolean,
    ): ShowdownActionResponse {
        // On a forced switch this stub passes, while Cobblemon's random AI picks a party member to
        // switch in.
        if (moveset == null || forceSwitch) return PassActionResponse
        val move = moveset.moves.filter { it.canBeUsed() }.randomOrNull() ?: return PassActionResponse
        val target = move.getTargets(activeBattlePokemon)?.randomOrNull()
        return MoveActionResponse(move.id, target?.getPNX())
    }
}
