// Stand-in for Cobblemon's PokemonSpecies: the species named in the stand-in's plain list
// (cobblemon-species.txt on the classpath, one name per line).
package com.cobblemon.mod.common.api.pokemon

import com.cobblemon.mod.common.pokemon.Species
import net.minecraft.class_2960

object PokemonSpecies {
    val species: List<Species> by lazy {
        val text = PokemonSpecies::class.java.getResourceAsStream("/cobblemon-species.txt")!!.bufferedReader().readText()
        text.lines().map { it.trim() }.filter { it.isNotEmpty() }
            .map { Species(it.replaceFirstChar(Char::titlecase)) }
    }

    fun getByName(name: String): Species? = species.firstOrNull { it.name.equals(name.substringAfter(':'), ignoreCase = true) }

    fun getByIdentifier(id: class_2960): Species? = if (id.namespace == "cobblemon") getByName(id.method_12832()) else null

    fun random(): Species = species.random()
}
