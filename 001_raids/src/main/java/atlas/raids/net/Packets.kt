/*
 * Registers the raid-info payload for server-to-client play traffic and sends it to one player.
 */
package atlas.raids.net

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking
import net.minecraft.class_3222

object Packets {

    fun registerCommon() {
        // sendRaidInfo relies on this pairing of TYPE with CODEC being registered first.
        PayloadTypeRegistry.playS2C().register(OpenRaidInfoPayload.TYPE, OpenRaidInfoPayload.CODEC)
    }

    fun sendRaidInfo(player: class_3222, payload: OpenRaidInfoPayload) {
        ServerPlayNetworking.send(player, payload)
    }
}
