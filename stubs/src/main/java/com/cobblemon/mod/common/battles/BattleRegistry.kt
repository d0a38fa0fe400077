// Stand-in for Cobblemon's BattleRegistry: the battles in progress.
package com.cobblemon.mod.common.battles

import com.cobblemon.mod.common.api.battles.model.PokemonBattle
import com.cobblemon.mod.common.api.pokemon.stats.Stats
import com.cobblemon.mod.common.battles.runner.ShowdownService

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
        val teams = battle.actors.map { actor ->
            ">player ${actor.showdownId} " + actor.pokemonList.joinToString(" / ") { bp ->
                val p = bp.effectedPokemon
                "${p.species.name} L${p.level} hp=${p.currentHealth}/${p.maxHealth} " +
                    Stats.entries.drop(1).joinToString(" ") { "${it.showdownId}=${p.getStat(it)}" }
            }
        }
        // Teams go to the engine as plain summary lines here, not the packed team strings
        // Cobblemon gives the Showdown engine.
        ShowdownService.service.send(battle.battleId, (listOf(">start {\"formatid\":\"gen9singles\"}") + teams).toTypedArray())
        return battle
    }
}
