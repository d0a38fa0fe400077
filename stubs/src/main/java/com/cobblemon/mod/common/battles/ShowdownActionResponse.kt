// Stand-in for Cobblemon's battle action responses: what a battler chose, checked by isValid.
package com.cobblemon.mod.common.battles

abstract class ShowdownActionResponse {
    open fun isValid(activeBattlePokemon: ActiveBattlePokemon, showdownMoveSet: ShowdownMoveset?, forceSwitch: Boolean): Boolean = true

    abstract fun toShowdownString(): String
}

class MoveActionResponse(var moveName: String, var targetPnx: String? = null, var gimmickID: String? = null) : ShowdownActionResponse() {
    override fun isValid(activeBattlePokemon: ActiveBattlePokemon, showdownMoveSet: ShowdownMoveset?, forceSwitch: Boolean): Boolean {
        if (forceSwitch || showdownMoveSet == null) return false
        return showdownMoveSet.moves.any { it.id == moveName && it.canBeUsed() }
    }

    /**
     * gimmickID is left out of the string in this stub, while Cobblemon adds the chosen gimmick
     * after the target.
     */
    override fun toShowdownString() = "move $moveName" + (targetPnx?.let { " $it" } ?: "")
}

class BagItemActionResponse(val item: String, val targetPnx: String? = null) : ShowdownActionResponse() {
    override fun isValid(activeBattlePokemon: ActiveBattlePokemon, showdownMoveSet: ShowdownMoveset?, forceSwitch: Boolean) = !forceSwitch

    override fun toShowdownString() = "useitem $item"
}

class HealItemActionResponse(val item: String, val targetPnx: String? = null) : ShowdownActionResponse() {
    override fun isValid(activeBattlePokemon: ActiveBattlePokemon, showdownMoveSet: ShowdownMoveset?, forceSwitch: Boolean) = !forceSwitch

    override fun toShowdownString() = "useitem $item"
}

object PassActionResponse : ShowdownActionResponse() {
    override fun toShowdownString() = "pass"
}
