// Stand-in for Cobblemon's BattlePokemon: a Pokémon taking part in a battle.
package com.cobblemon.mod.common.battles.pokemon

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.pokemon.Pokemon

class BattlePokemon(val originalPokemon: Pokemon, val effectedPokemon: Pokemon = originalPokemon) {
    val entity: PokemonEntity? get() = effectedPokemon.entity
    val health: Int get() = effectedPokemon.currentHealth
    val maxHealth: Int get() = effectedPokemon.maxHealth
    val statChanges: MutableMap<String, Int> = mutableMapOf()
    var status: String? = null
}
