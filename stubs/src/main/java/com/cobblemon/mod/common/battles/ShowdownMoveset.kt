// Stand-in for Cobblemon's ShowdownMoveset and InBattleMove: the moves a battler may choose.
package com.cobblemon.mod.common.battles

class ShowdownMoveset(val moves: List<InBattleMove>)

class InBattleMove {
    lateinit var id: String
    var pp: Int = 10
    var disabled: Boolean = false

    fun canBeUsed() = !disabled && pp > 0

    fun mustBeUsed() = false

    /** The opposing active battlers. */
    fun getTargets(user: ActiveBattlePokemon): List<Targetable>? {
        val battle = user.actor.battle
        val opposing = if (battle.side1.activePokemon.contains(user)) battle.side2 else battle.side1
        return opposing.activePokemon.toMutableList()
    }

    companion object {
        fun of(id: String) = InBattleMove().also { it.id = id }
    }
}
