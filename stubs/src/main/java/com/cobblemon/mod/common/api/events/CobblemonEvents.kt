// Stand-in for Cobblemon's CobblemonEvents: the events the project subscribes to.
package com.cobblemon.mod.common.api.events

import com.cobblemon.mod.common.api.events.pokeball.PokemonCatchRateEvent
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent

object CobblemonEvents {
    @JvmField
    val POKEMON_CATCH_RATE = EventObservable<PokemonCatchRateEvent>()
    @JvmField
    val POKEMON_CAPTURED = EventObservable<PokemonCapturedEvent>()
}
