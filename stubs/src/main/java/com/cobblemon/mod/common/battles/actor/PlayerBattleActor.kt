// Stand-in for Cobblemon's PlayerBattleActor: what it is sent goes to the player's client.
package com.cobblemon.mod.common.battles.actor

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor
import com.cobblemon.mod.common.api.net.NetworkPacket
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon
import java.util.UUID
import standin.Game

class PlayerBattleActor(uuid: UUID, pokemonList: MutableList<BattlePokemon>) : BattleActor(uuid, pokemonList) {
    override fun sendUpdate(packet: NetworkPacket<*>) {
        Game.server().method_3760().method_14602(uuid)?.field_13987?.method_14364(packet)
    }
}
