// Stand-in for Cobblemon's BattleRegistry: the battles in progress.
package com.cobblemon.mod.common.battles

import com.cobblemon.mod.common.api.battles.model.PokemonBattle
import com.cobblemon.mod.common.battles.ActiveBattlePokemon

object BattleRegistry {
    val battles = mutableListOf<PokemonBattle>()

    fun startBattle(side1: BattleSide, side2: BattleSide): PokemonBattle {
        val battle = PokemonBattle(side1, side2)
        (side1.actors.toList() + side2.actors.toList()).forEachIndexed { i, actor ->
            actor.showdownId = "p${i + 1}"
            actor.battle = battle
            actor.activePokemon += ActiveBattlePokemon(actor, actor.pokemonList.first())
        }
        battles += battle
        return battle
    }
}
