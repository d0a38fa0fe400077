// Stand-in for Cobblemon's party storage: six slots per player, kept in memory.
package com.cobblemon.mod.common.api.storage.party

import com.cobblemon.mod.common.pokemon.Pokemon
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import net.minecraft.class_3222

class PlayerPartyStore(val playerUUID: UUID) : Iterable<Pokemon> {
    private val slots = arrayOfNulls<Pokemon>(6)

    fun get(slot: Int): Pokemon? = slots.getOrNull(slot)

    fun add(pokemon: Pokemon): Boolean {
        val free = slots.indexOfFirst { it == null }
        if (free < 0) return false
        slots[free] = pokemon
        return true
    }

    fun size() = slots.size

    override fun iterator(): Iterator<Pokemon> = slots.filterNotNull().iterator()

    companion object {
        private val PARTIES = ConcurrentHashMap<UUID, PlayerPartyStore>()

        fun of(player: class_3222): PlayerPartyStore = PARTIES.computeIfAbsent(player.method_5667()) { PlayerPartyStore(it) }
    }
}
