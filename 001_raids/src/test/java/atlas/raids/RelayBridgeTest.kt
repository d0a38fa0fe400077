/*
 * Tests the link that lets a relay server mirror a hub's raid. The hub listens on a TCP bridge;
 * once a client's first line matches the secret, it sends line messages: CLOSED, PING, or OPEN
 * with species, stars, seconds left and player count. The relay connects out and shows the hub's
 * raid to its own players. Most tests run hub and relay as separate launchers in their own
 * folders. reloadRestartsTheBridgeTheConfigAsksFor plays the hub with plain server sockets, and
 * the last test drives RelayBridgeClient inside this JVM. The hub and relay maps share one port
 * per test instance.
 */
package atlas.raids

import atlas.raids.config.RaidConfig
import atlas.raids.net.RelayBridgeClient
import atlas.raids.raid.RaidManager
import java.io.BufferedReader
import java.net.ConnectException
import java.net.ServerSocket
import java.net.Socket
import java.nio.file.Files
import java.util.concurrent.atomic.AtomicReference
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** The hub's bridge and the relay's client, each launcher in its own run folder, on 127.0.0.1. */
class RelayBridgeTest {
    /**
     * Binding port 0 and closing at once picks a port that was free a moment ago, for the hub to
     * bind.
     */
    private val port = ServerSocket(0).use { it.localPort }

    /**
     * The pairs in more are added on top, for example a shorter prepSeconds.
     */
    private fun hub(secret: String = "s3cret", vararg more: Pair<String, Any?>) =
        mapOf("crossServerPort" to port, "crossServerBindAddress" to "127.0.0.1", "crossServerSecret" to secret) + more

    private fun relay(hubPort: Int = port) =
        mapOf("relayMode" to true, "crossServerHost" to "127.0.0.1", "crossServerPort" to hubPort, "crossServerSecret" to "s3cret")

    /** Connects to the hub's bridge with [secret] as the first line; reading the answer closes it. */
    private fun login(secret: String): BufferedReader {
        val socket = Socket("127.0.0.1", port).apply { soTimeout = 15_000 }
        socket.getOutputStream().write("$secret\n".toByteArray())
        return socket.getInputStream().bufferedReader()
    }

    private fun Socket.say(line: String) = getOutputStream().write("$line\n".toByteArray())

    @Test
    fun hubTakesOnlyTheSecretAndSendsEachChange() {
        val hub = Launch.start(hub())
        hub.await("bridge listening on 127.0.0.1:$port")
        // A wrong secret gets the connection closed with no line at all.
        login("wrong").use { assertNull(it.readLine()) }
        login("s3cret").use { r ->
            assertEquals("CLOSED", r.readLine())
            hub.send("/raids start 1 Star pidgey")
            assertTrue(r.readLine().matches(Regex("OPEN pidgey 1 (299|300) 0")))
            hub.send("join Alice\nAlice /raids confirmjoin")
            // Alice's confirmjoin brings the player count to 1, and the seconds left have dropped
            // below 300.
            assertTrue(r.readLine().matches(Regex("OPEN pidgey 1 29\\d 1")))
            hub.send("/raids reload")
            // The restart ends the link (an OPEN may still come first).
            assertNull(generateSequence { r.readLine() }.firstOrNull { !it.startsWith("OPEN") })
        }
        // n = 2 waits for the bridge to listen again after the reload, because the first message
        // is already in the output.
        hub.await("bridge listening on 127.0.0.1:$port", 2)
        login("s3cret").use { r ->
            assertTrue(r.readLine().matches(Regex("OPEN pidgey 1 29\\d 1")))
            hub.send("/raids stop")
            assertEquals("CLOSED", r.readLine())
            // After stop, the CLOSED line is followed by a PING line.
            assertEquals("PING", r.readLine())
        }
        // With an empty secret, the reloaded bridge refuses every login, the empty one included,
        // and logs a warning; the two rejections counted are this one and the wrong secret above.
        Launch.writeConfig(hub.dir, hub(secret = ""))
        hub.send("/raids reload")
        hub.await("bridge listening on 127.0.0.1:$port", 3)
        login("").use { assertNull(it.readLine()) }
        val run = hub.stop()
        assertTrue(run.has("bridge will REJECT all connections"), run.text)
        assertEquals(2, run.count("Raid bridge rejected a connection"), run.text)
    }

    @Test
    fun relayFollowsTheHubAcrossARestart() {
        val hubDir = Files.createTempDirectory("hub")
        // The hub keeps its folder across the restart, so the second launch reads the config
        // written for the first.
        var hub = Launch.start(hub(), hubDir)
        hub.await("bridge listening")
        val relay = Launch.start(relay())
        relay.send("join Alice")
        relay.await("connected to hub bridge 127.0.0.1:$port")
        hub.send("/raids start 1 Star pidgey")
        relay.await("[Alice] [Raids] A ★ raid is forming: Pidgey!")
        hub.stop()
        // Started without config, the new hub reuses the file in hubDir and listens on the same
        // port.
        hub = Launch.start(dir = hubDir)
        hub.send("/raids start 2 Star eevee")
        hub.await("Raid started.")
        // The relay tries again 5 s after the link dropped.
        relay.send("wait 7\n/raids info")
        // The relay's status shows the hub's raid as joinable instead of by phase, and now reports
        // the new ★★ Eevee.
        relay.await("[console] [Raids] Active raid: ★★ Eevee (joinable, ")
        hub.stop()
        relay.stop()
    }

    @Test
    fun relayCommandsAnswerFromTheHub() {
        val hub = Launch.start(hub("s3cret", "prepSeconds" to 62))
        hub.await("bridge listening")
        val relay = Launch.start(relay())
        // These commands run before the hub has a raid, so the relay's join and confirmjoin find
        // nothing and its own start reports failure.
        relay.send("join Alice\nAlice /raids join\nAlice /raids confirmjoin\n/raids start 1 Star pidgey")
        relay.await("connected to hub bridge")
        relay.await("Could not start a raid")
        hub.send("/raids start 1 Star pidgey")
        relay.await("[Alice] [Raids] Raid begins in 1 minute!")
        relay.send("Alice /raids info\nAlice /raids join\nAlice /raids confirmjoin\ntick 1\nscreen\n/raids info")
        relay.await("[console] [Raids] Active raid: ★ Pidgey (joinable, ")
        hub.stop()
        val run = relay.stop()
        // The two no-raid replies come from the early join and confirmjoin; the later ones never
        // produce a local "You joined".
        assertEquals(2, run.count("[Alice] [Raids] There is no raid you can join right now."), run.text)
        assertTrue(run.has("[Alice] [Raids] A ★ raid is forming: Pidgey!"), run.text)
        // With prepSeconds 62, the relay shows the forming announcement and both the 2 minutes and
        // the 1 minute reminders.
        assertTrue(run.has("[Alice] [Raids] Raid begins in 2 minutes!"), run.text)
        assertEquals(2, run.count("[S2C Alice] atlasraids:open_raid_info"), run.text)
        assertTrue(run.has("[screen] RaidInfoScreen") && run.has(" Pidgey"), run.text)
        assertFalse(run.has("You joined the raid"), run.text)
    }

    @Test
    fun reloadRestartsTheBridgeTheConfigAsksFor() {
        val server = Launch.start(hub())
        server.await("bridge listening on 127.0.0.1:$port")
        // Two unaccepted server sockets act as hubs; reloading the server into relay mode pointed
        // at first must close its own bridge, so connecting to port is refused.
        ServerSocket(0).use { first ->
            ServerSocket(0).use { second ->
                Launch.writeConfig(server.dir, relay(first.localPort))
                server.send("/raids reload")
                first.accept().use { old ->
                    old.soTimeout = 5_000
                    val fromOld = old.getInputStream().bufferedReader()
                    // A relay's first line to the hub is the secret.
                    assertEquals("s3cret", fromOld.readLine())
                    assertThrows(ConnectException::class.java) { Socket("127.0.0.1", port) }
                    Launch.writeConfig(server.dir, relay(second.localPort))
                    server.send("/raids reload")
                    second.accept().use { now ->
                        assertEquals("s3cret", now.getInputStream().bufferedReader().readLine())
                        // The old hub's OPEN pidgey is sent after the switch, on a link the relay
                        // has already closed, so the status must show only Eevee and Pidgey never
                        // appears in the output.
                        now.say("OPEN eevee 2 100 0")
                        old.say("OPEN pidgey 1 100 0")
                        assertNull(fromOld.readLine())
                        server.send("/raids info")
                        server.await("Active raid: ★★ Eevee (joinable, ")
                    }
                }
            }
        }
        // Back in hub mode, the bridge listens on port again, and a fresh login sees CLOSED
        // because no raid runs on this server.
        Launch.writeConfig(server.dir, hub())
        server.send("/raids reload")
        server.await("bridge listening on 127.0.0.1:$port", 2)
        login("s3cret").use { assertEquals("CLOSED", it.readLine()) }
        assertFalse(server.stop().has("Pidgey"))
    }

    @Test
    fun aStateOlderThan30MinutesIsIgnored() {
        // Runs RelayBridgeClient in this JVM against a bare server socket; its private state field
        // is read and replaced by reflection, moving the receipt time 1,800,000 ms (30 minutes)
        // into the past while the other fields stay the same.
        ServerSocket(0).use { hub ->
            RelayBridgeClient.start(RaidConfig(crossServerHost = "127.0.0.1", crossServerPort = hub.localPort, crossServerSecret = "s3cret"))
            hub.accept().use { link ->
                link.say("OPEN pidgey 1 100 0")
                // Waits until the client has parsed the OPEN line; before that there is no state
                // to age.
                while (RelayBridgeClient.current() == null) Thread.sleep(20)
                assertNotNull(RaidManager.relayInfoPayload())
                @Suppress("UNCHECKED_CAST")
                val state = RelayBridgeClient::class.java.getDeclaredField("state")
                    .apply { isAccessible = true }.get(null) as AtomicReference<RelayBridgeClient.State?>
                val s = state.get()!!
                state.set(RelayBridgeClient.State(s.species, s.stars, s.deadlineMs, s.playerCount, s.receiptMs - 1_800_000L))
                // The same state with the older receipt time must now give no payload.
                assertNull(RaidManager.relayInfoPayload())
            }
            // Stops the client started above before the server socket closes.
            RelayBridgeClient.stop()
        }
    }
}
