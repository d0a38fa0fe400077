// Stand-in for Cobblemon's PokemonBattle: two sides, an id, and whether it has ended.
package com.cobblemon.mod.common.api.battles.model

import com.cobblemon.mod.common.battles.BattleRegistry
import com.cobblemon.mod.common.battles.BattleSide
import java.util.UUID

class PokemonBattle(val side1: BattleSide, val side2: BattleSide) {
    val battleId: UUID = UUID.randomUUID()
    var ended = false
        private set

    val actors get() = side1.actors.toList() + side2.actors.toList()

    fun end() {
        if (ended) return
        ended = true
        BattleRegistry.battles.remove(this)
    }
}
