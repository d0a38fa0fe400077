package atlas.raids.net

import atlas.raids.AtlasRaids
import atlas.raids.config.RaidConfig
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.charset.StandardCharsets
import java.util.concurrent.atomic.AtomicReference
import kotlin.concurrent.thread

/**
 * Tiny status bridge for cross-server raids. The proxy connects here and authenticates with a
 * shared secret as its first line, then receives the current raid state ("CLOSED" when idle,
 * "OPEN <species> <stars> <secondsRemaining> <playerCount>" otherwise) whenever it changes,
 * with a periodic "PING" in between.
 */
object ProxyBridge {

    /** Immutable snapshot of the current raid; seq increases on every change. */
    private class State(
        val seq: Long,
        val species: String?,
        val stars: Int,
        val deadlineMs: Long,
        val count: Int
    ) {
        /**
         * Seconds left are rounded down and never go below zero, e.g. a deadline 2,999 ms ahead
         * gives "1" and a passed deadline gives "0".
         */
        fun line(nowMs: Long): String =
            if (species == null) "CLOSED"
            else "OPEN $species $stars ${((deadlineMs - nowMs) / 1000).coerceAtLeast(0)} $count"
    }

    private val state = AtomicReference(State(0, null, 0, 0, 0))
    @Volatile private var serverSocket: ServerSocket? = null
    @Volatile private var acceptThread: Thread? = null
    @Volatile private var running = false
    @Volatile private var secret = ""

    fun start(config: RaidConfig) {
        // Closes any earlier listener first, so calling start again with a new config never leaves
        // two sockets bound.
        stop()
        val port = config.crossServerPort
        if (port <= 0) return  // disabled
        secret = config.crossServerSecret
        // The seq goes back to zero, and every client starting at -1 still sends the first
        // snapshot it sees; a raid open across a reload stays in it.
        state.updateAndGet { State(0, it.species, it.stars, it.deadlineMs, it.count) }
        if (secret.isBlank()) {
            AtlasRaids.LOGGER.warn("crossServerSecret is blank — the raid bridge will REJECT all connections. Set a shared secret (matching the proxy's 'secret') to enable cross-server raids.")
        }

        try {
            val ss = ServerSocket().apply {
                reuseAddress = true
                bind(InetSocketAddress(config.crossServerBindAddress, port))
            }
            serverSocket = ss
            running = true
            acceptThread = thread(isDaemon = true, name = "atlasraids-bridge-accept") { acceptLoop(ss) }
            AtlasRaids.LOGGER.info("Raid cross-server bridge listening on {}:{}", config.crossServerBindAddress, port)
        } catch (e: Exception) {
            AtlasRaids.LOGGER.error(
                "Could not start raid cross-server bridge on {}:{} — cross-server raids are DISABLED. " +
                    "If the port is already in use, set a different free/allocated crossServerPort (matching it on every relay).",
                config.crossServerBindAddress, port, e
            )
            running = false
        }
    }

    fun stop() {
        running = false
        runCatching { serverSocket?.close() }
        // The port is free only once the accept thread has left accept(), so a restart waits.
        acceptThread?.join(2_000)
        serverSocket = null
    }

    fun raidOpen(species: String, stars: Int, prepEndsAtEpochMs: Long, playerCount: Int) {
        // Each change makes a new snapshot with seq one higher, so client loops see the change on
        // their next poll.
        state.updateAndGet { State(it.seq + 1, species, stars, prepEndsAtEpochMs, playerCount) }
    }

    fun raidClosed() {
        state.updateAndGet { State(it.seq + 1, null, 0, 0, 0) }
    }

    private fun acceptLoop(ss: ServerSocket) {
        while (running && !ss.isClosed) {
            val socket = try {
                ss.accept()
            } catch (e: Exception) {
                // An accept failure after stop or close ends the loop. Any other failure is
                // retried.
                if (running && !ss.isClosed) {
                    // Brief back-off so a persistent accept failure can't spin the CPU.
                    AtlasRaids.LOGGER.debug("Raid bridge accept error; retrying", e)
                    try { Thread.sleep(500) } catch (_: InterruptedException) { return }
                    continue
                }
                return
            }
            thread(isDaemon = true, name = "atlasraids-bridge-client") { handleClient(socket, ss) }
        }
    }

    private fun handleClient(socket: Socket, ss: ServerSocket) {
        try {
            socket.tcpNoDelay = true
            val reader = socket.getInputStream().bufferedReader(StandardCharsets.UTF_8)
            val writer = socket.getOutputStream().bufferedWriter(StandardCharsets.UTF_8)
            // A 5-second read timeout covers only the first line, so a connection that never sends
            // a token is dropped.
            socket.soTimeout = 5000
            val token = reader.readLine()
            // A blank secret rejects every client, even one that sends an empty line.
            if (secret.isBlank() || token != secret) {
                AtlasRaids.LOGGER.warn("Raid bridge rejected a connection from {} (bad secret)", socket.remoteSocketAddress)
                return
            }
            socket.soTimeout = 0 // no timeout once authenticated
            var lastSeq = -1L
            var ticks = 0
            // A stop or restart closes the listener this client came through, and that ends it.
            while (running && !ss.isClosed && !socket.isClosed) {
                val snap = state.get()
                // Only the latest snapshot is sent. Changes made between two 250 ms polls merge
                // into one line.
                if (snap.seq != lastSeq) {
                    lastSeq = snap.seq
                    writer.write(snap.line(System.currentTimeMillis())); writer.write("\n"); writer.flush()
                } else if (ticks % 40 == 0) {
                    writer.write("PING\n"); writer.flush() // keepalive
                }
                ticks++
                Thread.sleep(250)
            }
        } catch (_: Exception) {
            // Client went away.
        } finally {
            // Any write failure or stop ends the loop here, and the socket is always closed.
            runCatching { socket.close() }
        }
    }
}
