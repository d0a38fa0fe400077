// Stand-in for Cobblemon's EmptyPokeBallEntity: a thrown ball and the Pokémon it is capturing.
package com.cobblemon.mod.common.entity.pokeball

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.pokeball.PokeBall
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1676
import net.minecraft.class_1937
import net.minecraft.class_3966

open class EmptyPokeBallEntity(val pokeBall: PokeBall, world: class_1937, owner: class_1297?) : class_1676(TYPE, world) {
    var capturingPokemon: PokemonEntity? = null

    init {
        setOwner(owner)
    }

    override fun method_7454(hit: class_3966) {
        capturingPokemon = hit.method_17782() as? PokemonEntity
    }

    companion object {
        @JvmField
        val TYPE = class_1299<EmptyPokeBallEntity>("cobblemon:empty_pokeball", 0.25, 0.25)
    }
}
