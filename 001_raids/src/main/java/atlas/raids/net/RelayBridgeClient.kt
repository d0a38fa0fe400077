package atlas.raids.net

import atlas.raids.AtlasRaids
import atlas.raids.config.RaidConfig
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.InetSocketAddress
import java.net.Socket
import java.nio.charset.StandardCharsets
import java.util.concurrent.atomic.AtomicReference
import kotlin.concurrent.thread

/**
 * Runs on a relay-mode server: keeps a connection to the hub's bridge, holds the latest raid
 * state it reports ("what is live and how long is left"), and reconnects automatically if the
 * link drops. [current] hands out that state.
 */
object RelayBridgeClient {

    /** State received longer ago than this is treated as gone. */
    private const val MAX_STALE_MS = 1_800_000L

    /** @param receiptMs when WE received it (our clock, not the hub's). */
    class State(val species: String, val stars: Int, val deadlineMs: Long, val playerCount: Int, val receiptMs: Long)

    private val state = AtomicReference<State?>(null)
    @Volatile private var running = false
    /** One higher for each start; a loop from an earlier start ends when it sees it changed. */
    @Volatile private var generation = 0

    /**
     * State older than MAX_STALE_MS (30 minutes) reads as null but stays stored until replaced or
     * cleared, so a fresh OPEN revives it at once.
     */
    fun current(): State? = state.get()?.takeIf { System.currentTimeMillis() - it.receiptMs < MAX_STALE_MS }

    fun start(config: RaidConfig) {
        // Stopping first clears any earlier loop and its state, so calling start twice never
        // leaves two client threads running.
        stop()
        val host = config.crossServerHost.trim()
        val port = config.crossServerPort
        if (host.isEmpty() || port <= 0) {
            AtlasRaids.LOGGER.warn("Relay mode is on but crossServerHost/crossServerPort are not set — this server will receive no raids.")
            return
        }
        // Set before the thread starts so the loop's first while check sees true.
        running = true
        val secret = config.crossServerSecret
        val gen = ++generation
        thread(isDaemon = true, name = "atlasraids-relay-client") { loop(host, port, secret, gen) }
        AtlasRaids.LOGGER.info("Raid relay client connecting to hub bridge {}:{}", host, port)
    }

    fun stop() {
        // The loop sees this flag only between lines or after a read, so it can take up to the 30s
        // read timeout to exit.
        running = false
        state.set(null)
    }

    private fun loop(host: String, port: Int, secret: String, gen: Int) {
        var announced = false      // logged the first successful connection
        var loggedFailure = false  // already warned about THIS failing streak
        // Each pass is one connection; after a drop or failure the loop waits 5s and connects
        // again until stopped.
        while (running && gen == generation) {
            var gotData = false
            try {
                Socket().use { sock ->
                    sock.connect(InetSocketAddress(host, port), 5_000)
                    sock.tcpNoDelay = true
                    // The hub's PING lines keep a healthy link under this 30s read timeout; a
                    // silent link throws and triggers a reconnect.
                    sock.soTimeout = 30_000
                    val reader = BufferedReader(InputStreamReader(sock.getInputStream(), StandardCharsets.UTF_8))
                    val writer = BufferedWriter(OutputStreamWriter(sock.getOutputStream(), StandardCharsets.UTF_8))
                    // First line is the shared secret.
                    writer.write(secret); writer.write("\n"); writer.flush()
                    var line = reader.readLine()   // null = hub closed the connection
                    while (running && gen == generation && line != null) {
                        if (!gotData) {
                            gotData = true
                            // Any received line ends the failing streak, so the next run of
                            // failures warns once again.
                            loggedFailure = false
                            if (!announced) {
                                announced = true
                                AtlasRaids.LOGGER.info("Raid relay client connected to hub bridge {}:{}", host, port)
                            }
                        }
                        // Lines are trimmed here, so stray whitespace or a CR before the newline
                        // still matches PING, CLOSED and OPEN.
                        handleLine(line.trim())
                        line = reader.readLine()
                    }
                }
                // Reached the hub but it closed without ever sending data: likely a secret mismatch
                // or the hub having relayMode on.
                if (!gotData && !announced && !loggedFailure) {
                    loggedFailure = true
                    AtlasRaids.LOGGER.warn(
                        "Raid relay client reached {}:{} but the hub closed the connection without sending raid state " +
                                "— check that crossServerSecret matches the hub's and the hub has relayMode=false.",
                        host, port
                    )
                }
            } catch (e: Exception) {
                // Once a connection has ever worked, later drops log only at debug to keep routine
                // reconnects quiet.
                if (announced) {
                    AtlasRaids.LOGGER.debug("Raid relay client connection dropped ({}); reconnecting", e.toString())
                } else if (!loggedFailure) {
                    // Say it ONCE per failing streak: usually a wrong host/port or the hub
                    // having crossServerPort unset.
                    loggedFailure = true
                    AtlasRaids.LOGGER.warn(
                        "Raid relay client can't reach the hub bridge {}:{} ({}) — retrying every 5s. " +
                                "Check the host/port and that the hub has crossServerPort set.",
                        host, port, e.toString()
                    )
                } else {
                    AtlasRaids.LOGGER.debug("Raid relay client connection issue ({}); retrying", e.toString())
                }
            }
            // Skips the 5s wait when stop() ran during the connection.
            if (!running || gen != generation) return
            try {
                Thread.sleep(5_000)
            } catch (e: InterruptedException) {
                // An interrupt ends the loop for good; running is not reset here.
                return
            }
        }
    }

    private fun handleLine(line: String) {
        if (line.isEmpty() || line == "PING") return
        if (line == "CLOSED") {
            // CLOSED clears the state at once instead of waiting for it to go stale.
            state.set(null)
            return
        }
        if (line.startsWith("OPEN ")) {
            // Split on single spaces, so a double space yields an empty field and the line is
            // dropped as malformed.
            val p = line.split(" ")
            // OPEN <species> <stars> <deadline-time> [<player-count>]
            //   where <deadline-time> above 1e11 is Epoch MILLISECONDS, anything smaller is
            //   seconds remaining.
            if (p.size >= 4) {
                try {
                    val now = System.currentTimeMillis()
                    val timeField = p[3].toLong()
                    val deadlineMs = when {
                        // 1e11 split: 100_000_000_000 ms is early 1973 as an epoch time, while as
                        // seconds remaining it is over 3,000 years, so the two ranges cannot
                        // clash.
                        timeField > 100_000_000_000L -> timeField   // Epoch ms
                        else -> now + timeField * 1000L   // seconds to go
                    }
                    val count = if (p.size >= 5) p[4].toInt() else 0
                    // receiptMs uses our clock, so staleness does not depend on the hub's clock.
                    state.set(State(p[1], p[2].toInt(), deadlineMs, count, now))
                } catch (e: NumberFormatException) {
                    // A malformed OPEN leaves the previous state in place.
                    AtlasRaids.LOGGER.warn("Malformed OPEN from hub: {}", line)
                }
            }
        }
    }
}
