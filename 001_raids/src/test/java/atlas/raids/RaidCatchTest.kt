/*
 * Checks the catch phase that follows a won raid: each participant gets their own copy of the boss
 * plus Raid Pokeballs in proportion to damage, and only those balls, thrown by the copy's owner,
 * may catch it. The tests reuse the toCatch script, which wins the raid for Alice and Bob and
 * ticks into the catch, then append throws, hits or leaves aimed at entity ids seen in the output.
 * The tier forces shiny copies and perfect IVs, and raidBallCatchRateMultiplier set to 100 or 0
 * decides whether a raid ball throw succeeds.
 */
package atlas.raids

import atlas.raids.config.RaidLocation
import atlas.raids.config.RaidTier
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class RaidCatchTest {
    /**
     * Level 30 with healthMultiplier 1.0 gives the 452 hp pool named below, and shinyChance 1.0
     * makes every copy shiny.
     */
    private val tier = RaidTier(name = "Test", level = 30, minPerfectIvs = 6, healthMultiplier = 1.0, shinyChance = 1.0, pokemon = listOf("pidgey"))
    private val config = mapOf(
        "prepSeconds" to 1, "battleSeconds" to 20, "rewardPrepSeconds" to 1, "catchSeconds" to 20,
        "tiers" to listOf(tier), "raidBallCatchRateMultiplier" to 100.0,
    )

    /** Alice deals 100 of the pool's 452 hp and Bob the rest, then the catch phase begins. */
    private val toCatch = """
        join Alice
        join Bob
        pokegive Alice pikachu 50
        pokegive Bob eevee 50
        /raids start Test
        Alice /raids confirmjoin
        Bob /raids join
        tick 25
        battle Alice hit 100
        battle Bob hit 999
        tick 30
        """

    @Test
    fun everyParticipantGetsACopyAndBallsByDamage() {
        // 2304 dirt is 36 × 64, which fills Alice's main inventory, so her raid balls cannot go in
        // and are expected as a dropped item stack instead.
        val run = Launch.run(toCatch.replace("tick 30", "give Alice minecraft:dirt 2304\ntick 30"), config)
        assertTrue(run.has("[Alice] [Raids] ✨ Your raid reward is SHINY! ✨"), run.text)
        // Alice dealt 100 of 452 and Bob the remaining 352, and they get 4 and 12 balls, the
        // larger share going to the larger damage.
        assertTrue(run.has("[Alice] [Raids] You received 4 Raid Pokeball(s) for your contribution."), run.text)
        assertTrue(run.has("[Bob] [Raids] You received 12 Raid Pokeball(s) for your contribution."), run.text)
        assertTrue(run.has("[S2C Bob] inventory_slot 0 = 12 cobblemon:premier_ball"), run.text)
        assertTrue(run.has(">player p2 Pidgey L30"), run.text)
        // Entity 7 is Alice's copy, spawned at x 2.5 beside the boss; the later scripts throw at
        // it by that id.
        assertTrue(run.has("[S2C Alice] entity_spawn id=7 type=cobblemon:pokemon") && run.has("at 2.5 64.0 0.5 pokemon#7[Pidgey L30"), run.text)
        assertTrue(run.lines.any { "type=item" in it && "[4 cobblemon:poke_ball]" in it }, run.text)
    }

    @Test
    fun aRaidBallCatchesTheCopyByTheScaledRate() {
        // Slot 0 holds the raid balls, so Alice throws one at her copy, entity 7; after a catch,
        // her remaining raid balls are expected to be cleared from that slot.
        val caught = Launch.run("$toCatch\nAlice slot 0\nAlice use 7\ntick 2", config)
        assertTrue(caught.has("[Alice] You caught Pidgey!"), caught.text)
        assertTrue(caught.has("[Alice] [Raids] You caught the raid Pokemon! Your Raid Pokeballs are spent."), caught.text)
        assertTrue(caught.has("[S2C Alice] inventory_slot 0 = empty"), caught.text)

        // The same throw with a multiplier of 0.0 must fail, which shows that the multiplier
        // scales the catch rate.
        val missed = Launch.run("$toCatch\nAlice slot 0\nAlice use 7\ntick 2", config + mapOf("raidBallCatchRateMultiplier" to 0.0))
        assertTrue(missed.has("[Alice] Pidgey broke free!"), missed.text)
        assertFalse(missed.has("You caught the raid Pokemon"), missed.text)
    }

    @Test
    fun aWildPokemonCaughtDuringTheCatchIsNotTheRaidCopy() {
        // Thirty throws of plain balls from slot 1 give the wild Pidgey, entity 9, many chances to
        // be caught, and its catch must not count as catching the raid copy.
        val throws = "\nAlice use 9".repeat(30)
        val run = Launch.run("$toCatch\ngive Alice cobblemon:poke_ball 30\nspawnpokemon pidgey 10 64 10\nAlice slot 1$throws", config)
        assertTrue(run.has("[console] Spawned Pidgey as entity 9"), run.text)
        assertTrue(run.has("[Alice] You caught Pidgey!"), run.text)
        assertFalse(run.has("You caught the raid Pokemon"), run.text)
    }

    @Test
    fun onlyTheOwnersRaidBallMayHitARaidPokemon() {
        // Alice already holds two plain balls before the raid, and the script switches to slot 1
        // for the raid balls; the three throws meet three refusals: a plain ball at the boss in
        // battle, a plain ball at a raid copy, and a raid ball at a copy that is not hers.
        val run = Launch.run(
            """
            join Alice
            join Bob
            pokegive Alice pikachu 50
            pokegive Bob eevee 50
            give Alice cobblemon:poke_ball 2
            /raids start Test
            Alice /raids confirmjoin
            Bob /raids join
            tick 25
            Alice use 3
            battle Alice hit 100
            battle Bob hit 999
            tick 30
            Alice use 9
            Alice slot 1
            Alice use 10
            tick 2
            """,
            config
        )
        assertTrue(run.has("[S2C Alice] action_bar You can't catch the raid boss!"), run.text)
        assertTrue(run.has("[S2C Alice] action_bar Only a Raid Pokeball can catch this!"), run.text)
        assertTrue(run.has("[S2C Alice] action_bar That isn't your raid copy!"), run.text)
        // The refused balls are expected back as item entities, at least three of them, one being
        // a single plain poke ball.
        assertTrue(run.count("type=item") >= 3 && run.has("[1 cobblemon:poke_ball]"), run.text)
        assertFalse(run.has("You caught"), run.text)
    }

    @Test
    fun theCatchClosesWhenEveryCopyIsSettledAndPlayersExit() {
        // Each 999 hit settles one copy; the info check between the two hits must still report
        // CATCH, and once Bob's copy is settled too, the raid closes. An empty exitCommand sends
        // players to exitSpawn at 100, 70, 100.
        val run = Launch.run(
            "$toCatch\nbattle Alice hit 999\ntick 2\n/raids info\nbattle Bob hit 999\ntick 2\n/raids",
            config + mapOf("exitCommand" to "", "exitSpawn" to RaidLocation(100.0, 70.0, 100.0))
        )
        assertTrue(run.has("[S2C Alice] inventory_slot 0 = empty"), run.text)
        assertTrue(run.has("(CATCH, "), run.text)
        assertTrue(run.has("[Alice] [Raids] The raid has closed."), run.text)
        assertTrue(run.has("[S2C Bob] player_position 100.00 70.00 100.00"), run.text)
        assertTrue(run.has("No active raid. Next one in ~"), run.text)
    }

    @Test
    fun leavingAfterPrepSendsThePlayerOutByCommandOrWorldSpawn() {
        // A set exitCommand is run for a player who leaves, here raids list; with a blank command
        // and no exitSpawn in this config, the player lands at the world spawn, 0.50, 64.00, 0.50.
        val command = Launch.run("$toCatch\nAlice /raids leave", config + mapOf("exitCommand" to "raids list"))
        assertTrue(command.has("[Alice] [Raids] Removed from the raid: you left the raid."), command.text)
        assertTrue(command.has("[Alice] [Raids] Raid tiers (1):"), command.text)

        val spawn = Launch.run("$toCatch\nAlice /raids leave", config + mapOf("exitCommand" to " "))
        assertTrue(spawn.has("[S2C Alice] player_position 0.50 64.00 0.50 yaw=0.0"), spawn.text)
    }
}
