/*
 * Wires the raid module into the server at mod initialization. It registers item components,
 * packets and capture handling, and adds the raid commands. Server start, stop, every end-of-tick
 * and each player disconnect are forwarded to RaidManager. As entities load, it swaps raid-ball
 * item stacks for plain Pokeballs and discards tagged raid Pokemon that RaidManager does not
 * accept as part of the current raid.
 */
package atlas.raids

import atlas.raids.catching.CaptureHandler
import atlas.raids.catching.RaidBalls
import atlas.raids.command.RaidCommands
import atlas.raids.item.ModComponents
import atlas.raids.net.Packets
import atlas.raids.raid.RaidManager

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity

import kotlin.jvm.JvmField

import net.fabricmc.api.ModInitializer
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents
import net.minecraft.class_1542

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/** Server-side raid module entry point. */
object AtlasRaids : ModInitializer {
    /**
     * Also used as the logger name, so log lines appear under atlasraids.
     */
    const val MOD_ID = "atlasraids"

    @JvmField
    val LOGGER: Logger = LoggerFactory.getLogger(MOD_ID)

    /**
     * Components are registered first, so ModComponents.RAID_BALL exists before any raid-ball
     * check in the load handler below can run.
     */
    override fun onInitialize() {
        ModComponents.register()
        Packets.registerCommon()
        CaptureHandler.register()

        CommandRegistrationCallback.EVENT.register { dispatcher, registryAccess, environment ->
            RaidCommands.register(dispatcher, registryAccess, environment)
        }

        ServerLifecycleEvents.SERVER_STARTED.register { server -> RaidManager.onServerStarted(server) }
        ServerLifecycleEvents.SERVER_STOPPING.register { _ -> RaidManager.onServerStopping() }
        ServerTickEvents.END_SERVER_TICK.register { server -> RaidManager.tick(server) }

        // Drop participation state for players who disconnect.
        ServerPlayConnectionEvents.DISCONNECT.register { handler, _ ->
            RaidManager.onPlayerDisconnect(handler.field_14140)
        }

        // Raid-ball item entities are turned into plain Pokeballs as they're loaded, and
        // raid bosses that don't belong to the current raid are discarded.
        ServerEntityEvents.ENTITY_LOAD.register { entity, _ ->
            if (entity is class_1542) {
                val stack = entity.method_6983()
                if (RaidBalls.isRaidBall(stack)) {
                    // The replacement takes the loaded stack's count, and normalBalls raises a
                    // count below 1 to 1.
                    entity.method_6979(RaidBalls.normalBalls(entity.method_6983().method_7947()))
                }
            }
            // Only Pokemon carrying the atlasraids_raid_entity tag are checked, and
            // RaidManager.isCurrentRaidEntity decides whether one still belongs.
            if (entity is PokemonEntity &&
                entity.method_5752().contains("atlasraids_raid_entity") &&
                !RaidManager.isCurrentRaidEntity(entity)
            ) {
                // Boss not from the run in progress → a stale leftover; clear it.
                entity.method_31472()
            }
        }

        LOGGER.info("AtlasRaids initialized.")
    }
}
