// Stand-in for Cobblemon's BattleSide.
package com.cobblemon.mod.common.battles

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor

class BattleSide(vararg val actors: BattleActor) {
    val activePokemon: List<ActiveBattlePokemon> get() = actors.flatMap { it.activePokemon }
}
