package atlas.raids.raid

import atlas.raids.AtlasRaids
import atlas.raids.config.RaidConfig
import atlas.raids.config.RaidTier
import atlas.raids.net.OpenRaidInfoPayload
import atlas.raids.net.ProxyBridge
import atlas.raids.net.RelayBridgeClient
import atlas.raids.util.RaidText
import com.cobblemon.mod.common.api.battles.model.PokemonBattle
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import net.minecraft.class_2338
import net.minecraft.class_2561
import net.minecraft.class_3222
import net.minecraft.class_3417
import net.minecraft.class_3419
import net.minecraft.server.MinecraftServer

/**
 * Top-level coordinator. Owns at most one [RaidInstance] at a time and the cooldown
 * between raids. Called from server lifecycle events.
 */
object RaidManager {

    lateinit var server: MinecraftServer
        private set

    @Volatile
    var config: RaidConfig = RaidConfig()
        private set

    /** The in-progress raid, or null. */
    var current: RaidInstance? = null
        private set
    private var cooldownTicks: Int = 0

    val isRelay: Boolean get() = config.relayMode

    fun onServerStarted(server: MinecraftServer) {
        this.server = server
        config = RaidConfig.load()
        if (config.relayMode) {
            // Relay mode: raids run on the hub; this server only shows and joins them.
            RelayBridgeClient.start(config)
            AtlasRaids.LOGGER.info(
                "AtlasRaids ready in RELAY mode — raids run on the hub; this server shows and joins them.",
            )
            return
        }
        // Sweep leftover raid entities around the boss spawn, or the world spawn if none is set.
        val overworld = server.method_30002()
        // Coordinates are floored, not truncated, so negative positions map to the block that
        // contains them.
        val sweepCenter = config.bossSpawn?.let {
            class_2338(kotlin.math.floor(it.x).toInt(), kotlin.math.floor(it.y).toInt(), kotlin.math.floor(it.z).toInt())
        } ?: overworld.method_43126()
        BossSpawner.removeOrphans(overworld, sweepCenter)
        ProxyBridge.start(config)
        scheduleCooldown()
        AtlasRaids.LOGGER.info(
            "AtlasRaids ready. Next raid in ~${cooldownTicks / 20}s (${config.tiers.size} tiers).",
        )
    }

    fun onServerStopping() {
        current?.close()
        current = null
        ProxyBridge.stop()
        RelayBridgeClient.stop()
    }

    fun reload(): RaidConfig {
        config = RaidConfig.load()
        // The two bridges are exclusive: switching mode on reload stops the one that no longer
        // applies.
        if (config.relayMode) {
            // A relay runs no raid of its own, so one still running here is closed.
            current?.close()
            current = null
            ProxyBridge.stop()
            RelayBridgeClient.start(config)
        } else {
            RelayBridgeClient.stop()
            ProxyBridge.start(config)
        }
        return config
    }

    fun tick(server: MinecraftServer) {
        if (config.relayMode) {
            // Relay: the hub runs the raid; only the announce/reminder broadcasts happen here.
            relayTick()
            return
        }
        val raid = current
        if (raid != null) {
            raid.tick()
            // Once the raid has closed itself it is dropped and a fresh cooldown begins, so the
            // next raid waits at least cooldownMinSeconds.
            if (raid.isClosed) {
                current = null
                scheduleCooldown()
            }
            return
        }
        // The cooldown only counts down while no raid is running and outside relay mode.
        if (cooldownTicks > 0) {
            cooldownTicks--
            return
        }
        startRaid(forcedTier = null)
    }

    /**
     * Starts a raid immediately. Returns false if the server is not started yet or one is
     * already running. Relay mode refuses: the hub owns raids.
     */
    fun startRaid(forcedTier: RaidTier? = null, forcedSpecies: String? = null): Boolean {
        // The server is only set in onServerStarted, so commands arriving earlier are refused.
        if (!::server.isInitialized) return false
        if (config.relayMode) return false
        if (current != null) return false
        // A forced tier skips the configured tier selection entirely.
        val tier = forcedTier ?: config.pickTier()
        if (tier == null) {
            // Auto-start from a cooldown tick: re-arm so we try again.
            AtlasRaids.LOGGER.warn("No usable raid tiers configured; deferring.")
            scheduleCooldown()
            return false
        }
        val species = forcedSpecies?.trim()?.takeIf { it.isNotEmpty() }
            ?: tier.pokemon.randomOrNull()
        if (species == null) {
            AtlasRaids.LOGGER.warn("Tier '{}' has no pokemon; start it with /raids start {} <species>.", tier.name, tier.name)
            // Only an automatic start re-arms the cooldown; a forced start just reports failure so
            // the command can be retried with a species.
            if (forcedTier == null) scheduleCooldown()
            return false
        }
        // Every argument is non-null here; the instance is driven by tick from now on.
        current = RaidInstance(server, config, tier, species)
        return true
    }

    /** Stops the running raid. Returns false if there wasn't one. */
    fun stopCurrent(): Boolean {
        val raid = current ?: return false
        raid.close()
        current = null
        scheduleCooldown()
        return true
    }

    fun joinRaid(player: class_3222): RaidInstance.JoinResult =
        current?.tryJoin(player) ?: RaidInstance.JoinResult.NOT_JOINABLE

    fun leaveRaid(player: class_3222): Boolean = current?.leave(player) ?: false

    /** Forwards a player disconnect to the running raid, if any. */
    fun onPlayerDisconnect(player: class_3222) = current?.onPlayerDisconnect(player) ?: Unit

    fun isCurrentRaidEntity(entity: PokemonEntity): Boolean = current?.ownsEntity(entity) ?: false

    /**
     * Integer division rounds down, so 39 ticks reports 1 second.
     */
    fun secondsUntilNextRaid(): Int = cooldownTicks / 20

    /** True if the given move id is banned for players during raids. */
    fun isBannedMove(move: String): Boolean = config.bannedMoves.any { it.equals(move, ignoreCase = true) }

    fun isRaidBossBattle(battle: PokemonBattle?): Boolean =
        battle != null && (current?.isBossBattle(battle) ?: false)

    fun bossRaidFor(battle: PokemonBattle?): RaidInstance? =
        if (battle != null && current?.isBossBattle(battle) == true) current else null

    // Relay mode only: one announcement and the 2- and 1-minute reminders per upcoming hub raid.
    private var relayAnnounced = false
    private var relayRemind2 = false
    private var relayRemind1 = false

    private fun relayTick() {
        val s = RelayBridgeClient.current()
        if (s == null) {
            // With no upcoming hub raid all flags reset, so the next one gets its own announcement
            // and reminders.
            relayAnnounced = false; relayRemind2 = false; relayRemind1 = false; return
        }
        if (!relayAnnounced) {
            relayAnnounced = true
            relayBroadcast(RaidText.announce(s.species, s.stars))
        }
        val left = s.deadlineMs - System.currentTimeMillis()
        if (!relayRemind2) {
            when {
                // If under a minute remains when first seen, the 2-minute reminder is skipped and
                // only the 1-minute one is sent.
                left <= 60_000L -> relayRemind2 = true
                left <= 120_000L -> { relayRemind2 = true; relayBroadcast(RaidText.reminder("2 minutes")) }
            }
        }
        if (!relayRemind1 && left <= 60_000L) {
            relayRemind1 = true
            relayBroadcast(RaidText.reminder("1 minute"))
        }
    }

    /** Sends the message to chat and plays a notification sound for every online player. */
    private fun relayBroadcast(message: class_2561) {
        server.method_3760().method_43514(message, false)
        for (p in server.method_3760().method_14571()) {
            p.method_17356(class_3417.field_14793.comp_349(), class_3419.field_15250, 0.5f, 1.5f)
        }
    }

    /** Builds the relay payload from the hub's latest upcoming state, null when no raid is cached. */
    fun relayInfoPayload(): OpenRaidInfoPayload? {
        val s = RelayBridgeClient.current() ?: return null
        // Clamped at zero so a deadline already passed reports 0 seconds, not a negative count.
        val secondsLeft = ((s.deadlineMs - System.currentTimeMillis()) / 1000).coerceAtLeast(0).toInt()
        // Relay mode has no phase of its own; send PREP.
        return OpenRaidInfoPayload(s.species, s.stars, secondsLeft, "PREP", s.playerCount)
    }

    private fun scheduleCooldown() {
        // Minimum is at least one second and maximum never below it; for example min 300 and max
        // 100 always yields 300 seconds, 6000 ticks.
        val min = maxOf(config.cooldownMinSeconds, 1)
        val max = maxOf(config.cooldownMaxSeconds, min)
        val seconds = (min..max).random()
        // Twenty ticks make one second.
        cooldownTicks = seconds * 20
    }

}
