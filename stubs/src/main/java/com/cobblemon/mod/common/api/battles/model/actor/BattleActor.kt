// Stand-in for Cobblemon's BattleActor: one side's participant, its Pokémon and showdown id.
package com.cobblemon.mod.common.api.battles.model.actor

import com.cobblemon.mod.common.api.battles.model.PokemonBattle
import com.cobblemon.mod.common.api.net.NetworkPacket
import com.cobblemon.mod.common.battles.ActiveBattlePokemon
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon
import java.util.UUID

abstract class BattleActor(val uuid: UUID, val pokemonList: MutableList<BattlePokemon>) {
    lateinit var showdownId: String
    lateinit var battle: PokemonBattle
    val activePokemon = mutableListOf<ActiveBattlePokemon>()

    fun isInitialized() = ::battle.isInitialized && ::showdownId.isInitialized

    open fun sendUpdate(packet: NetworkPacket<*>) {
    }
}
