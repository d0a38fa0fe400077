// Stand-in for Cobblemon's EmptyPokeBallEntity: a thrown ball. Hitting a Pokémon starts a capture:
// PokemonCatchRateEvent sets the rate, and the capture succeeds with probability
// rate * (3 maxHp - 2 hp) / (3 maxHp) / 255, random each throw. A capture puts the Pokémon in the
// thrower's party, removes the entity and fires PokemonCapturedEvent; a failed one lets it go.
package com.cobblemon.mod.common.entity.pokeball

import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.events.pokeball.PokemonCatchRateEvent
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.pokeball.PokeBall
import com.cobblemon.mod.common.util.party
import kotlin.random.Random
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_1676
import net.minecraft.class_1937
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_3966

open class EmptyPokeBallEntity(val pokeBall: PokeBall, world: class_1937, owner: class_1297?) : class_1676(TYPE, world) {
    var capturingPokemon: PokemonEntity? = null

    init {
        setOwner(owner)
    }

    /** The ball flies into [entity]; with none it lands and drops as an item. */
    fun hitEntity(entity: class_1297?) {
        if (entity != null) return method_7454(class_3966(entity))
        method_5706(pokeBall.item())
        method_31472()
    }

    override fun method_7454(hit: class_3966) {
        val target = hit.method_17782() as? PokemonEntity ?: return
        val thrower = method_24921() as? class_1309 ?: return
        capturingPokemon = target
        val event = PokemonCatchRateEvent(thrower, this, target, 255f * pokeBall.catchRate)
        CobblemonEvents.POKEMON_CATCH_RATE.emit(event)
        val pokemon = target.pokemon
        val chance = event.catchRate * (3f * pokemon.maxHealth - 2f * pokemon.currentHealth) / (3f * pokemon.maxHealth) / 255f
        method_31472()
        if (Random.nextFloat() >= chance) {
            (thrower as? class_3222)?.method_43496(class_2561.method_43470("${pokemon.species.name} broke free!"))
            return
        }
        target.method_31472()
        val player = thrower as? class_3222 ?: return
        // A full party leaves the Pokémon out in this stub, as add returns false, unlike
        // Cobblemon, which sends it to the PC.
        player.party().add(pokemon)
        player.method_43496(class_2561.method_43470("You caught ${pokemon.species.name}!"))
        CobblemonEvents.POKEMON_CAPTURED.emit(PokemonCapturedEvent(pokemon, player, this))
    }

    companion object {
        @JvmField
        val TYPE = class_1299<EmptyPokeBallEntity>("cobblemon:empty_pokeball", 0.25, 0.25)
    }
}
