/*
 * Checks a raid from preparation through the boss battle to its result. Each test runs one
 * launcher with a fixed two-star Pidgey tier whose perfect IVs make every stat exact. The scripts
 * join players, give them Pokemon, start the raid, advance the server with tick and inject battle
 * actions. The assertions then read back chat, the packets sent to each client and the battle
 * engine commands. Together the tests cover placement and countdowns in prep, the shared health
 * pool and raid rules in battle, damage ranking and rewards on a win, and the two ways a raid is
 * lost.
 */
package atlas.raids

import atlas.raids.config.CurrencyReward
import atlas.raids.config.GuaranteedItem
import atlas.raids.config.LootPool
import atlas.raids.config.RaidLootEntry
import atlas.raids.config.RaidTier
import atlas.raids.config.StatMultipliers
import atlas.raids.config.TopDamageBonus
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class RaidBattleTest {
    /** All IVs perfect, so stats are exact: 196 at level 100, HP 301, before the multipliers. */
    private val tier = RaidTier(
        name = "Test", weight = 1.0, stars = 2, minPerfectIvs = 6, healthMultiplier = 3.0,
        statMultipliers = StatMultipliers(attack = 2.0, defence = 1.5),
        currency = listOf(CurrencyReward("impactor:cobbledollars", 100, 100)),
        guaranteedItems = listOf(GuaranteedItem("cobblemon:rare_candy", 2)),
        loot = LootPool(1, listOf(RaidLootEntry(item = "minecraft:diamond"))),
        topDamageBonus = TopDamageBonus(1, LootPool(1, listOf(RaidLootEntry(item = "cobblemon:master_ball")))),
        pokemon = listOf("pidgey"),
    )
    /**
     * prepSeconds 1 ends prep within the first ticks, so scripts use tick 25 to be in battle;
     * battleSeconds 20 bounds the timeout test, tackle and Mew are banned, and bossScale 2.0 shows
     * up as scale=2.0 on the boss entity.
     */
    private val config = mapOf(
        "prepSeconds" to 1, "battleSeconds" to 20, "rewardPrepSeconds" to 5, "tiers" to listOf(tier),
        "bannedMoves" to listOf("tackle"), "bannedPokemon" to listOf("mew"), "bossScale" to 2.0,
    )

    @Test
    fun prepShowsTheBossAnnouncesCountsDownAndPlacesJoiners() {
        // prepSeconds 121 gives a 2:01 countdown; the ticks add up to 20 + 1180 + 1230 = 2430,
        // past the 2420 ticks of 121 s at 20 ticks per second, so every countdown step from 2
        // minutes down to the final 5..1 is passed.
        val run = Launch.run(
            """
            join Alice
            join Bob
            /raids start Test
            Alice /raids confirmjoin
            Bob /raids join
            tick 20
            Bob move 40 64 0
            tick 1180
            tick 1230
            """,
            config + mapOf("prepSeconds" to 121)
        )
        assertTrue(run.has("type=cobblemon:pokemon uuid=") && run.has("[Pidgey L100 scale=2.0 noai team=atlasraids_glow_field_1060]"), run.text)
        assertTrue(run.has("[S2C Alice] entity_spawn") && run.has("type=text_display"), run.text)
        assertTrue(run.has("""[Bob] [Raids] A ★★ raid is forming: Pidgey!  [View] {hover: Click to view the raid and join} {click: /raids info}"""), run.text)
        assertTrue(run.has("[S2C Alice] boss_bar add") && run.has("\"Raid starts in — 2:01\""), run.text)
        // Both joiners stand 5 blocks from x = 0.5, z = 0.5, facing the centre: Alice at 0.5 + 5 =
        // 5.50 on x, and Bob 45° further round at 0.5 + 5·cos 45° ≈ 4.04 on both axes.
        assertTrue(run.has("[S2C Alice] player_position 5.50 64.00 0.50 yaw=90.0"), run.text)
        assertTrue(run.has("[S2C Bob] player_position 4.04 64.00 4.04 yaw=135.0"), run.text)
        assertTrue(run.has("[Alice] [Raids] Raid begins in 2 minutes! Join with /raids join"), run.text)
        assertTrue(run.has("[Alice] [Raids] Raid begins in 1 minute! Join with /raids join"), run.text)
        (1..5).forEach { assertTrue(run.has("[S2C Alice] action_bar Raid starts in $it..."), run.text) }
        // Bob moved to x = 40 during prep, outside the area, so he is told to rejoin, and as
        // asserted next he gets none of the final countdown action bars.
        assertTrue(run.has("[Bob] [Raids] You left the raid area — rejoin with /raids join before it starts."), run.text)
        assertFalse(run.has("[S2C Bob] action_bar Raid starts in"), run.text)
    }

    @Test
    fun battleSharesOnePoolAndKeepsTheRaidRules() {
        // Carol carries the banned Mew; the scripted actions try a banned move, a legal move, two
        // items, a stat boost, a status and direct damage from both players.
        val run = Launch.run(
            """
            join Alice
            join Bob
            join Carol
            pokegive Alice pikachu 50
            pokegive Bob eevee 50
            pokegive Carol mew 50
            /raids start Test
            Alice /raids confirmjoin
            Bob /raids join
            Carol /raids join
            tick 25
            battle Alice move tackle
            battle Alice move growl
            battle Alice item cobblemon:potion
            battle Alice item cobblemon:poke_ball
            battle Alice showdown |-boost|p2a: Pidgey|atk|2
            battle Alice showdown |-status|p2a: Pidgey|par
            battle Alice hit 100
            /raids info
            battle Bob hit 200
            tick 20
            """,
            config
        )
        assertTrue(run.has("[Carol] [Raids] The following pokemon in your party are banned: Mew."), run.text)
        // atk 392 is 196 × 2.0 and def 294 is 196 × 1.5, while the other stats stay at 196; 1355
        // is the pool the boss is expected to start with. Two boss sides are expected for three
        // joiners, matching Alice and Bob.
        assertTrue(run.has(">player p2 Pidgey L100 hp=1355/1355 atk=392 def=294 spa=196 spd=196 spe=196"), run.text)
        assertEquals(2, run.count(">player p2 Pidgey"), run.text)
        assertTrue(run.has("[Alice] tackle is banned in raids!"), run.text)
        assertTrue(run.has(">p1 move growl p2a"), run.text)
        assertEquals(2, run.count("[Alice] You can't use items during a raid boss battle!"), run.text)
        // The boss's own choice must come from its move set or be a pass, and the banned tackle
        // must never reach the engine for it either.
        assertTrue(run.lines.any { Regex(""">p2 (move (growl|quickattack|protect|tackle) p1a|pass)""") in it }, run.text)
        assertFalse(run.has(">p2 move tackle"), run.text)
        // A boost or status that a player inflicts is expected to be replayed into the boss as
        // engine script: the boost is clamped to -6..6, and the status is set only if the boss has
        // none.
        assertTrue(run.has("p.boosts['atk'] = Math.max(-6, Math.min(6, (p.boosts['atk']||0) + (2)));"), run.text)
        assertTrue(run.has("if(!p.status){p.status='par'"), run.text)
        // Only lines after the /raids info reply are checked, so the health Bob sees comes after
        // both hits: 0.779 is (1355 − 100 − 200) / 1355 = 1055 / 1355, the shared pool, while
        // 0.852 would be 1155 / 1355, Bob's own 200 alone.
        val afterBob = run.lines.dropWhile { "Active raid" !in it }
        assertTrue(afterBob.any { "[S2C Bob] battle_health p2a 0.779" in it }, run.text)
        assertFalse(afterBob.any { "[S2C Bob] battle_health p2a 0.852" in it }, run.text)
        // The boss bar shows the same shared fraction, 0.78 to two decimals.
        assertTrue(run.has("[S2C Alice] boss_bar percent") && run.has("\"★★ Pidgey\" 0.78"), run.text)
    }

    @Test
    fun winningRanksDamageAndPaysTheRewards() {
        // Bob's 2000 exceeds the 1055 left after Alice's 300, and tick 3 lets the win settle
        // before the payout is checked.
        val run = Launch.run(
            """
            join Alice
            join Bob
            pokegive Alice pikachu 50
            pokegive Bob eevee 50
            /raids start Test
            Alice /raids confirmjoin
            Bob /raids join
            tick 25
            battle Alice hit 300
            battle Bob hit 2000
            tick 3
            pay Alice 0 impactor:cobbledollars
            /raids info
            """,
            config
        )
        assertTrue(run.has("[Alice] [Raids] The raid boss was defeated! Prepare to catch your reward."), run.text)
        // The ranking credits Bob with 1,355 rather than the 2,000 he sent, and shares come from
        // 1,355 + 300 = 1,655: 1355 / 1655 ≈ 82% and 300 / 1655 ≈ 18%.
        assertTrue(run.has("[Alice] [Raids] Top damage\\n 1. Bob — 1,355 (82%)\\n 2. Alice — 300 (18%)"), run.text)
        assertTrue(run.has("[Alice] [Raids] Raid rewards: +100 Cobbledollars  |  2x cobblemon:rare_candy, 1x minecraft:diamond"), run.text)
        // Only Bob, rank 1, is expected to get the master ball from the top-damage pool.
        assertTrue(run.has("[Bob] [Raids] Top-damage bonus (#1): 1x cobblemon:master_ball"), run.text)
        assertFalse(run.has("[Alice] [Raids] Top-damage bonus"), run.text)
        assertTrue(run.has("[S2C Alice] inventory_slot 0 = 2 cobblemon:rare_candy"), run.text)
        assertTrue(run.has("[S2C Alice] inventory_slot 1 = 1 minecraft:diamond"), run.text)
        // Paying 0 leaves the balance as it was, so the echoed balance of 100 shows that the
        // currency reward arrived.
        assertTrue(run.has("[console] Paid Alice 0 impactor:cobbledollars (balance 100"), run.text)
        // After the win the raid sits in REWARD_PREP, since its 5 s have not yet run out.
        assertTrue(run.has("(REWARD_PREP, "), run.text)
    }

    @Test
    fun theRaidIsLostOnTimeoutOrWhenEveryDuelHasEnded() {
        // tick 400 is 20 s at 20 ticks per second, the configured battleSeconds, so the battle
        // times out while Alice's duel is still open.
        val timeout = Launch.run(
            """
            join Alice
            pokegive Alice pikachu 50
            /raids start Test
            Alice /raids confirmjoin
            tick 25
            tick 400
            /raids
            """,
            config
        )
        assertTrue(timeout.has("[Alice] [Raids] The raid was not defeated in time!"), timeout.text)
        assertTrue(timeout.lines.any { Regex("""No active raid\. Next one in ~\d+s\.""") in it }, timeout.text)

        // Here no timeout is reached: Alice's duel is the only one, and her leaving ends it, so
        // the party counts as defeated.
        val left = Launch.run(
            """
            join Alice
            pokegive Alice pikachu 50
            /raids start Test
            Alice /raids confirmjoin
            tick 25
            battle Alice hit 50
            Alice /raids leave
            tick 2
            /raids
            """,
            config
        )
        assertTrue(left.has("[Alice] [Raids] Removed from the raid: you left the raid."), left.text)
        assertTrue(left.has("[Alice] [Raids] The raid party was defeated!"), left.text)
        assertTrue(left.has("No active raid. Next one in ~"), left.text)
    }
}
