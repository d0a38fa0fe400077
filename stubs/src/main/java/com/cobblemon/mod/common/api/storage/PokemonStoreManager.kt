// Stand-in for Cobblemon's PokemonStoreManager: the party of each player.
package com.cobblemon.mod.common.api.storage

import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore
import net.minecraft.class_3222

class PokemonStoreManager {
    fun getParty(player: class_3222): PlayerPartyStore = PlayerPartyStore.of(player)
}
