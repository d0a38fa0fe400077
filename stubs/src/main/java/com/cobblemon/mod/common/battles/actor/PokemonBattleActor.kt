// Stand-in for Cobblemon's PokemonBattleActor: a wild Pokémon.
package com.cobblemon.mod.common.battles.actor

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon
import java.util.UUID

class PokemonBattleActor(uuid: UUID, val pokemon: BattlePokemon, val fleeDistance: Float) : BattleActor(uuid, mutableListOf(pokemon))
