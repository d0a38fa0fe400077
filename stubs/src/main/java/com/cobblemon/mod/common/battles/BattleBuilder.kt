// Stand-in for Cobblemon's BattleBuilder: a player against a wild Pokémon entity.
package com.cobblemon.mod.common.battles

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.api.battles.model.PokemonBattle
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor
import com.cobblemon.mod.common.battles.actor.PokemonBattleActor
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.util.party
import java.util.UUID
import net.minecraft.class_3222

object BattleBuilder {
    fun pve(
        player: class_3222,
        pokemonEntity: PokemonEntity,
        leadingPokemon: UUID? = null,
        cloneParties: Boolean = false,
        healFirst: Boolean = false,
        fleeDistance: Float = Cobblemon.config.defaultFleeDistance,
        party: PlayerPartyStore = player.party(),
    ): BattleStartResult {
        // Unlike Cobblemon, this stub does not refuse a player or a Pokémon that is already in a
        // battle; its only error is a party with no usable member.
        val team = party.toList().map { if (cloneParties) it.clone() else it }
        if (healFirst) team.forEach { it.heal() }
        val lead = team.firstOrNull { it.uuid == leadingPokemon && !it.isFainted() } ?: team.firstOrNull { !it.isFainted() }
            ?: return BattleStartResult(null, listOf("no usable Pokémon"))
        val playerActor = PlayerBattleActor(player.method_5667(), (listOf(lead) + (team - lead)).map { BattlePokemon(it) }.toMutableList())
        val wildActor = PokemonBattleActor(pokemonEntity.method_5667(), BattlePokemon(pokemonEntity.pokemon), fleeDistance)
        val battle = BattleRegistry.startBattle(BattleSide(playerActor), BattleSide(wildActor))
        return BattleStartResult(battle, emptyList())
    }
}

class BattleStartResult(val battle: PokemonBattle?, val errors: List<String>) {
    fun ifSuccessful(action: (PokemonBattle) -> Unit): BattleStartResult {
        battle?.let(action)
        return this
    }
}
