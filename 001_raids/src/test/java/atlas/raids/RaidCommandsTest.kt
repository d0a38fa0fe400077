/*
 * Exercises the /raids command tree from the console and from players, using the launcher's
 * default config except where a map is passed. The checks read chat replies and the status line,
 * which reports phase, seconds left and how many players are in. Together they cover start-up,
 * listing, permissions, joining and leaving in prep, the automatic start after a cooldown, and
 * disconnects.
 */
package atlas.raids

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class RaidCommandsTest {
    @Test
    fun startInitializesAndWritesTheConfig() {
        // An empty script still starts and stops the server; with no config passed, the mod writes
        // its own defaults, which hold six tiers.
        val run = Launch.run("")
        assertTrue(run.has("AtlasRaids initialized."), run.text)
        assertTrue(run.has("Server started"), run.text)
        assertEquals(6, run.config().getAsJsonArray("tiers").size())
    }

    @Test
    fun listShowsEveryTier() {
        val run = Launch.run("/raids list")
        assertTrue(run.has("[console] [Raids] Raid tiers (6):"), run.text)
        assertTrue(run.has("1 Star — ★  weight 30.0, 18 pokemon"), run.text)
        // A manual-only tier is listed without a weight and, in the defaults, without Pokemon.
        assertTrue(run.has("6 Star — ★★★★★★  manual only, 0 pokemon"), run.text)
    }

    @Test
    fun statusWithoutAndDuringARaid() {
        val run = Launch.run(
            """
            /raids
            /raids start 1 Star pidgey
            /raids info
            """
        )
        assertTrue(run.lines.any { Regex("""No active raid\. Next one in ~\d+s\.""") in it }, run.text)
        assertTrue(run.has("[console] [Raids] Raid started."), run.text)
        // 300s is the default prep length, and 0 are in because the console that starts the raid
        // does not join it.
        assertTrue(run.has("Active raid: ★ Pidgey (PREP, 300s left, 0 in)."), run.text)
    }

    @Test
    fun staffCommandsNeedAnOperator() {
        // Only Alice is an operator: Bob's start is refused as an unknown command, her 9 Star
        // fails by name, her 2 Star starts, and the console's start then fails because that raid
        // is active.
        val run = Launch.run(
            """
            join Alice
            join Bob
            op Alice
            Bob /raids start
            Alice /raids start 9 Star
            Alice /raids start 2 Star
            /raids start
            Alice /raids stop
            /raids stop
            Alice /raids reload
            """
        )
        assertTrue(run.has("[Bob] Unknown or incomplete command: raids start"), run.text)
        assertTrue(run.has("[Alice] Unknown tier: 9 Star"), run.text)
        assertTrue(run.has("[Alice] [Raids] Raid started."), run.text)
        assertTrue(run.has("[console] Could not start a raid: one may already be active"), run.text)
        assertTrue(run.has("[Alice] [Raids] Raid stopped."), run.text)
        assertTrue(run.has("[console] There is no active raid."), run.text)
        assertTrue(run.has("[Alice] [Raids] Config reloaded (6 tiers)."), run.text)
    }

    @Test
    fun playersJoinAndLeaveDuringPrep() {
        // The first leave comes before any raid exists and the second after Alice has left, so
        // both give the same reply and the count is 2; confirmjoin is repeated to check the
        // already-in answer.
        val run = Launch.run(
            """
            join Alice
            Alice /raids leave
            /raids start 1 Star pidgey
            Alice /raids confirmjoin
            Alice /raids confirmjoin
            /raids info
            Alice /raids leave
            Alice /raids leave
            /raids info
            """
        )
        assertEquals(2, run.count("[Alice] [Raids] You are not in a raid."), run.text)
        assertTrue(run.has("[Alice] [Raids] You joined the raid!"), run.text)
        assertTrue(run.has("[Alice] [Raids] You are already in the raid."), run.text)
        assertTrue(run.has("(PREP, 300s left, 1 in)."), run.text)
        assertTrue(run.has("[Alice] [Raids] You left the raid."), run.text)
        assertTrue(run.has("(PREP, 300s left, 0 in)."), run.text)
    }

    @Test
    fun aRaidStartsByItselfAfterTheCooldown() {
        // With a fixed 2 s cooldown, tick 20 (1 s) leaves the next raid pending, so the status
        // still shows none, and the remaining 50 ticks take it past the cooldown.
        val run = Launch.run(
            """
            join Alice
            tick 20
            /raids
            tick 50
            """,
            mapOf("cooldownMinSeconds" to 2, "cooldownMaxSeconds" to 2)
        )
        // The no-raid status must appear before the first announcement, which shows the raid was
        // not already running when the status was read.
        assertTrue(run.text.indexOf("No active raid. Next one in ~") in 0 until run.text.indexOf("raid is forming"), run.text)
        assertTrue(run.has("[Alice] [Raids] A ") && run.has("raid is forming"), run.text)
    }

    @Test
    fun aPlayerWhoDisconnectsDuringPrepLeavesTheRoster() {
        // Bob quits during prep; he drops out of the count, from 2 in to 1 in, without the removal
        // message that players get when they are taken out.
        val run = Launch.run(
            """
            join Alice
            join Bob
            /raids start 1 Star pidgey
            Alice /raids confirmjoin
            Bob /raids join
            /raids info
            quit Bob
            /raids info
            """
        )
        assertTrue(run.has("(PREP, 300s left, 2 in)."), run.text)
        assertTrue(run.has("(PREP, 300s left, 1 in)."), run.text)
        assertFalse(run.has("[Bob] [Raids] Removed from the raid"), run.text)
    }
}
