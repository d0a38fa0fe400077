// Stand-in for Cobblemon's PokemonCatchRateEvent.
package com.cobblemon.mod.common.api.events.pokeball

import com.cobblemon.mod.common.entity.pokeball.EmptyPokeBallEntity
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import net.minecraft.class_1309

class PokemonCatchRateEvent(
    val thrower: class_1309,
    val pokeBallEntity: EmptyPokeBallEntity,
    val pokemonEntity: PokemonEntity,
    var catchRate: Float,
)
