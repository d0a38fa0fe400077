// Stand-in for Cobblemon's BattleHealthChangePacket: the health ratio of a battler (by pnx).
package com.cobblemon.mod.common.net.messages.client.battle

import com.cobblemon.mod.common.api.net.NetworkPacket

class BattleHealthChangePacket(val pnx: String, val newHealthRatio: Float) : NetworkPacket<BattleHealthChangePacket> {
    override fun toString() = "battle_health %s %.3f".format(pnx, newHealthRatio)
}
