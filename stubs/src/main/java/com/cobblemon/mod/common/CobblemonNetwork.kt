// Stand-in for Cobblemon's network: packets to a player go through the stand-in connection.
package com.cobblemon.mod.common

import com.cobblemon.mod.common.api.net.NetworkPacket
import net.minecraft.class_3222

object CobblemonNetwork {
    fun sendPacketToPlayer(player: class_3222, packet: NetworkPacket<*>) {
        player.field_13987.method_14364(packet)
    }
}
