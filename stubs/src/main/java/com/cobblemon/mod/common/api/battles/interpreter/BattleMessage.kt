// Stand-in for Cobblemon's BattleMessage: one line of battle-engine output, split on '|'.
package com.cobblemon.mod.common.api.battles.interpreter

import com.cobblemon.mod.common.api.battles.model.PokemonBattle
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon

class BattleMessage(val rawMessage: String) {
    private val args: List<String> = rawMessage.trim().removePrefix("|").split('|')

    /** The argument after the line's id ("-boost" is 0). */
    fun argumentAt(index: Int): String? = args.getOrNull(index + 1)

    /** The battler named by argument [index] ("p2a: Name"). */
    fun battlePokemon(index: Int, battle: PokemonBattle): BattlePokemon? {
        val pnx = argumentAt(index)?.substringBefore(':')?.trim() ?: return null
        return battle.actors.firstOrNull { pnx.startsWith(it.showdownId) }
            ?.activePokemon?.firstOrNull { it.getPNX() == pnx }?.battlePokemon
    }
}
