/*
 * Checks behaviour that the mod changes in entities and packets. The raid boss cannot be moved by
 * players, the hidden per-player duel bosses are never spawned on clients, and the boss's glowing
 * flag reaches participants only. Each test reads entity packets from one launcher run.
 */
package atlas.raids

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class RaidMixinsTest {
    @Test
    fun aRaidBossCannotBePushedButOtherPokemonCan() {
        val run = Launch.run(
            """
            join Alice
            spawnpokemon pidgey 3 64 0
            /raids start 1 Star pidgey
            tick 2
            Alice move 3 64 0.5
            Alice move 0.5 64 0.5
            tick 2
            """
        )
        // The boss is found as the Pokemon spawned at 0.5, 64.0, 0.5; Alice walks through it and
        // through a wild Pidgey at x 3, which gets pushed to z -0.50 while the boss gets no
        // position update at all.
        val boss = Regex("""entity_spawn id=(\d+) type=cobblemon:pokemon .* at 0\.5 64\.0 0\.5""").find(run.text)!!.groupValues[1]
        assertTrue(run.has("[console] Spawned Pidgey as entity 2"), run.text)
        assertTrue(run.has("entity_position id=2 at 3.00 64.00 -0.50"), run.text)
        assertFalse(run.has("entity_position id=$boss "), run.text)
    }

    @Test
    fun hiddenDuelBossesAreNeverSentToPlayers() {
        val run = Launch.run(
            """
            join Alice
            pokegive Alice pikachu 50
            /raids start 1 Star pidgey
            Alice /raids confirmjoin
            tick 30
            /raids info
            """,
            mapOf("prepSeconds" to 1)
        )
        assertTrue(run.has("(BATTLE, "), run.text)
        // Only one Pokemon entity reaches Alice, the visible boss, even though her duel is
        // running.
        assertEquals(1, run.count("type=cobblemon:pokemon"), run.text)
    }

    @Test
    fun theBossGlowsOnlyForParticipants() {
        val run = Launch.run(
            """
            join Alice
            join Bob
            /raids start 1 Star pidgey
            tick 2
            Alice /raids confirmjoin
            tick 2
            """
        )
        val boss = Regex("""\[S2C Alice] entity_spawn id=(\d+) type=cobblemon:pokemon""").find(run.text)!!.groupValues[1]
        // 0x40 is the glowing bit in the entity flags byte: Alice gets it after confirmjoin, while
        // Bob, who never joins, sees the boss only with 0x00.
        assertTrue(run.has("[S2C Alice] entity_data id=$boss 0=0x00"), run.text)
        assertTrue(run.has("[S2C Alice] entity_data id=$boss 0=0x40"), run.text)
        assertTrue(run.has("[S2C Bob] entity_data id=$boss 0=0x00"), run.text)
        assertFalse(run.has("[S2C Bob] entity_data id=$boss 0=0x40"), run.text)
    }
}
