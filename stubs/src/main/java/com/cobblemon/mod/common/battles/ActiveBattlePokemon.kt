// Stand-in for Cobblemon's ActiveBattlePokemon: an actor's active slot and who stands in it.
package com.cobblemon.mod.common.battles

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon

class ActiveBattlePokemon(val actor: BattleActor, var battlePokemon: BattlePokemon? = null) : Targetable {
    /** The showdown position, e.g. "p2a". */
    override fun getPNX(): String = actor.showdownId + ('a' + actor.activePokemon.indexOf(this).coerceAtLeast(0))
}
