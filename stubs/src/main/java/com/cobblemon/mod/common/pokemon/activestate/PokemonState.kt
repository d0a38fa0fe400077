// Stand-in for Cobblemon's Pokémon states: in storage, or sent out as an entity.
package com.cobblemon.mod.common.pokemon.activestate

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity

open class PokemonState

class InactivePokemonState : PokemonState()

class SentOutState(val entity: PokemonEntity) : PokemonState()
