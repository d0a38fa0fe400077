/*
 * Tests the config class directly in this JVM: loading from FabricLoader's config folder, picking
 * a tier by weight and matching banned species. Deleting both files before each test makes load
 * start from nothing. The load test then walks through three states in order: defaults written, a
 * hand edit read back, and a legacy single-file config moved to the new path.
 */
package atlas.raids

import atlas.raids.config.RaidConfig
import atlas.raids.config.RaidTier
import java.nio.file.Files
import java.nio.file.Path
import kotlin.random.Random
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

/** Runs in the test's working folder, whose config/ is FabricLoader's config folder. */
class RaidConfigTest {
    private val dir = Path.of("config")
    private val file = dir.resolve("atlasraids/config.json")
    private val legacy = dir.resolve("atlasraids.json")

    @BeforeEach
    fun clean() {
        Files.deleteIfExists(file)
        Files.deleteIfExists(legacy)
    }

    @Test
    fun loadWritesDefaultsReadsEditsAndMigrates() {
        val defaults = RaidConfig.load()
        assertTrue(Files.exists(file))
        assertEquals(RaidConfig.DEFAULT_TIERS, defaults.tiers)

        // Editing the written text instead of building JSON relies on the pretty-printed form
        // "prepSeconds": 300 in the default file.
        Files.writeString(file, Files.readString(file).replace("\"prepSeconds\": 300", "\"prepSeconds\": 12"))
        assertEquals(12, RaidConfig.load().prepSeconds)

        Files.delete(file)
        Files.createDirectories(dir)
        // The legacy file holds battleSeconds 0, which load returns as 1; its banned list is
        // carried into the new file, and the legacy file is removed.
        Files.writeString(legacy, """{"battleSeconds": 0, "bannedPokemon": ["mew"]}""")
        val migrated = RaidConfig.load()
        assertEquals(1, migrated.battleSeconds)
        assertEquals(listOf("mew"), migrated.bannedPokemon)
        assertFalse(Files.exists(legacy))
        assertTrue(Files.readString(file).contains("\"mew\""))
    }

    @Test
    fun pickTierSkipsManualAndEmptyTiersAndFollowsWeights() {
        val tiers = listOf(
            RaidTier(name = "A", weight = 3.0, pokemon = listOf("pidgey")),
            RaidTier(name = "B", weight = 1.0, pokemon = listOf("rattata")),
            RaidTier(name = "Manual", weight = 50.0, manualOnly = true, pokemon = listOf("mew")),
            RaidTier(name = "Empty", weight = 50.0),
        )
        // A fixed seed keeps the 4000 picks repeatable; A holds weight 3 of the 4 pickable, so its
        // share should be 0.75 within 0.03, and the manual and empty tiers must never be drawn
        // however heavy they are. With only those two left, there is nothing to pick and the
        // result is null.
        val random = Random(7)
        val picks = (1..4000).map { RaidConfig(tiers = tiers).pickTier(random)!!.name }
        assertEquals(setOf("A", "B"), picks.toSet())
        assertEquals(0.75, picks.count { it == "A" } / 4000.0, 0.03)
        assertNull(RaidConfig(tiers = tiers.drop(2)).pickTier())
    }

    @Test
    fun bannedPokemonIgnoreNamespaceCaseAndSpaces() {
        // " Cobblemon:Pikachu " must match plain pikachu, and mew must match cobblemon:MEW, so
        // spaces, case and the namespace are ignored on both sides; pichu checks that no partial
        // match is made.
        val config = RaidConfig(bannedPokemon = listOf(" Cobblemon:Pikachu ", "mew"))
        assertTrue(config.isBannedPokemon("pikachu"))
        assertTrue(config.isBannedPokemon("cobblemon:MEW"))
        assertFalse(config.isBannedPokemon("pichu"))
    }
}
