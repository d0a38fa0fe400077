/*
 * Covers the raid info popup on a client that has the mod: the server sends
 * atlasraids:open_raid_info, and the screen command prints the open screen and the text it draws.
 * The tests check the popup's contents, a countdown that runs on the client, and clicks on its
 * icon that join the raid. A player on the other client is answered in chat.
 */
package atlas.raids

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class RaidInfoScreenTest {
    @Test
    fun infoOpensThePopupAndItsCountdownRunsDownLocally() {
        val run = Launch.run(
            """
            join Alice
            /raids start 1 Star pidgey
            Alice /raids info
            tick 1
            screen
            wait 2
            screen
            """
        )
        assertTrue(run.has("[S2C Alice] atlasraids:open_raid_info"), run.text)
        assertEquals(2, run.count("[screen] RaidInfoScreen"), run.text)
        assertTrue(run.has("[screen] text 195,130 Pidgey"), run.text)
        assertTrue(run.has("[screen] text 210,142 ★"), run.text)
        assertTrue(run.has("[screen] text 159,166 Players in raid: 0"), run.text)
        // Each "Starts in m:ss" is turned into seconds; the first reads the full 300, and after
        // wait 2 with no server tick in between the second must be lower, so the client counts
        // down on its own.
        val left = Regex("""Starts in (\d):(\d\d)""").findAll(run.text).map { it.groupValues[1].toInt() * 60 + it.groupValues[2].toInt() }.toList()
        assertEquals(300, left[0], run.text)
        assertTrue(left[1] < 300, run.text)
    }

    @Test
    fun clickingTheIconJoinsDuringPrepOnly() {
        // prepSeconds 1 and tick 30 move the raid into battle between the two clicks, so the first
        // click on the icon at 213, 100 sends confirmjoin and the second sends nothing.
        val run = Launch.run(
            """
            join Alice
            pokegive Alice pikachu 50
            /raids start 1 Star pidgey
            Alice /raids join
            tick 1
            click 213 100
            screen
            tick 30
            Alice /raids info
            tick 1
            click 213 100
            screen
            close
            screen
            """,
            mapOf("prepSeconds" to 1)
        )
        assertEquals(1, run.count("[C2S Alice] chat_command raids confirmjoin"), run.text)
        assertTrue(run.has("[Alice] [Raids] You joined the raid!"), run.text)
        assertTrue(run.has("remaining"), run.text)
        // The screen is expected to close after the joining click, stay open after the click in
        // battle, and close on close.
        val screens = run.lines.filter { it == "[screen] none" || it == "[screen] RaidInfoScreen" }
        assertEquals(listOf("[screen] none", "[screen] RaidInfoScreen", "[screen] none"), screens, run.text)
    }

    @Test
    fun aPlayerOnAnotherClientGetsThePlainChatJoinAndStatus() {
        // Bob's join takes effect at once and his info comes back as a chat line; no popup packet
        // is sent to anyone.
        val run = Launch.run(
            """
            join Alice
            join Bob
            /raids start 1 Star pidgey
            Bob /raids join
            Bob /raids info
            """
        )
        assertTrue(run.has("[Bob] [Raids] You joined the raid!"), run.text)
        assertTrue(run.has("[Bob] [Raids] Active raid: ★ Pidgey (PREP, 300s left, 1 in)."), run.text)
        assertFalse(run.has("atlasraids:open_raid_info"), run.text)
    }
}
