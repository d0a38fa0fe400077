// Stand-in for Cobblemon's PokemonProperties: the properties the project sets, applied to a new
// Pokémon by create(). An unknown species keeps the default one, as an unparsed property would.
package com.cobblemon.mod.common.api.pokemon

import com.cobblemon.mod.common.api.pokemon.stats.Stats
import com.cobblemon.mod.common.pokemon.Pokemon
import kotlin.random.Random

class PokemonProperties {
    var species: String? = null
    var level: Int? = null
    var shiny: Boolean? = null
    var minPerfectIVs: Int? = null

    fun create(): Pokemon {
        val pokemon = Pokemon()
        species?.let { name -> PokemonSpecies.getByName(name)?.let { pokemon.species = it; pokemon.form = it.standardForm } }
        pokemon.level = level ?: 1
        pokemon.shiny = shiny ?: false
        Stats.entries.forEach { pokemon.ivs[it] = Random.nextInt(0, 32) }
        val perfect = (minPerfectIVs ?: 0).coerceIn(0, 6)
        Stats.entries.shuffled().take(perfect).forEach { pokemon.ivs[it] = 31 }
        pokemon.heal()
        return pokemon
    }
}
