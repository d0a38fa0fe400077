/*
 * Client entry point that listens for the server's raid-info payload and opens RaidInfoScreen with
 * the species, stars, seconds remaining, phase and player count it carries.
 */
package atlas.raids.client

import atlas.raids.net.OpenRaidInfoPayload

import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_310

/**
 * AtlasRaids client-side. Receives the server→client "open raid info" packet and opens
 * [RaidInfoScreen].
 */
@Environment(EnvType.CLIENT)
object AtlasRaidsClient : ClientModInitializer {
    override fun onInitializeClient() {
        ClientPlayNetworking.registerGlobalReceiver(OpenRaidInfoPayload.TYPE) { payload, context ->
            context.client().execute {
                // The screen is built and shown inside a task queued on the client via execute,
                // and each payload opens a fresh screen.
                class_310.method_1551().method_1507(
                    RaidInfoScreen(
                        payload.species,
                        payload.stars,
                        payload.secondsRemaining,
                        payload.phase,
                        payload.playerCount,
                    ),
                )
            }
        }
    }
}
