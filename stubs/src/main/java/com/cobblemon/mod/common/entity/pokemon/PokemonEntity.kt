// Stand-in for Cobblemon's PokemonEntity: a mob that carries its Pokémon.
package com.cobblemon.mod.common.entity.pokemon

import com.cobblemon.mod.common.api.drop.DropTable
import com.cobblemon.mod.common.pokemon.Pokemon
import net.minecraft.class_1299
import net.minecraft.class_1308
import net.minecraft.class_1937

class PokemonEntity(world: class_1937, pokemon: Pokemon = Pokemon()) : class_1308(TYPE, world) {
    var pokemon: Pokemon = pokemon
    var drops: DropTable? = null
    val busyLocks: MutableList<Any> = mutableListOf()
    var phasingTargetId: Int = -1

    override fun toString() = "pokemon#${method_5628()}[${pokemon.species.name} L${pokemon.level} scale=${pokemon.scaleModifier}" +
        (if (isAiDisabled) " noai" else "") + (method_5781()?.let { " team=${it.method_1197()}" } ?: "") + "]"

    companion object {
        @JvmField
        val TYPE = class_1299<PokemonEntity>("cobblemon:pokemon", 1.0, 1.0)
    }
}
