// Stand-in for the Cobblemon instructions that apply battle-engine lines: -boost/-unboost,
// -setboost, -clearallboost, -status and -curestatus, each changing the named battler.
package com.cobblemon.mod.common.battles.interpreter.instructions

import com.cobblemon.mod.common.api.battles.interpreter.BattleMessage
import com.cobblemon.mod.common.api.battles.model.PokemonBattle
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon

interface InterpreterInstruction {
    fun invoke(battle: PokemonBattle)
}

class BoostInstruction(val message: BattleMessage, val isBoost: Boolean) : InterpreterInstruction {
    lateinit var pokemon: BattlePokemon
    val statKey: String? = message.argumentAt(1)
    val stages: Int = message.argumentAt(2)?.toIntOrNull() ?: 0

    override fun invoke(battle: PokemonBattle) {
        pokemon = message.battlePokemon(0, battle) ?: return
        val key = statKey ?: return
        pokemon.statChanges[key] = ((pokemon.statChanges[key] ?: 0) + if (isBoost) stages else -stages).coerceIn(-6, 6)
        postActionEffect(battle)
    }

    /**
     * This body is empty in the stub, while Cobblemon's boost instruction adds the battle log
     * message for the stat change here.
     */
    fun postActionEffect(battle: PokemonBattle) {
    }
}

class SetBoostInstruction(val message: BattleMessage) : InterpreterInstruction {
    override fun invoke(battle: PokemonBattle) {
        val pokemon = message.battlePokemon(0, battle) ?: return
        val key = message.argumentAt(1) ?: return
        pokemon.statChanges[key] = (message.argumentAt(2)?.toIntOrNull() ?: return).coerceIn(-6, 6)
    }
}

class ClearAllBoostInstruction(val message: BattleMessage) : InterpreterInstruction {
    override fun invoke(battle: PokemonBattle) {
        battle.actors.flatMap { it.activePokemon }.forEach { it.battlePokemon?.statChanges?.clear() }
    }
}

class StatusInstruction(val message: BattleMessage) : InterpreterInstruction {
    override fun invoke(battle: PokemonBattle) {
        val pokemon = message.battlePokemon(0, battle) ?: return
        pokemon.status = message.argumentAt(1)
    }
}

class CureStatusInstruction(val message: BattleMessage) : InterpreterInstruction {
    override fun invoke(battle: PokemonBattle) {
        message.battlePokemon(0, battle)?.status = null
    }
}
