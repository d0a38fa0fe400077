/*
 * Runs the mod end to end through Launch: each test builds a run folder under config/atlascore,
 * feeds the launcher a console script and checks the printed lines and the files left behind. In a
 * script, a bare line runs as the console, a line starting with a player's name runs as that
 * player, and "tab" asks for completions. The shared cosmetics map gives every run the same
 * content, and runDir adds a config.json built from key pairs. The storage tests start the
 * launcher twice on one folder, so only state written by the first run can explain what the second
 * run reports.
 */
package dex.utils

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.nio.file.Files
import java.nio.file.Path
import java.util.UUID
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Assumptions.assumeTrue
import org.junit.jupiter.api.Test

class CoreServerTest {
    /** One cosmetic of each kind (the hat is free), an emote and a shop icon. */
    private val cosmetics = mapOf(
        "cosmetics/models/head/aviator_hat/aviator_hat.geo.json" to "{}",
        "cosmetics/config/head/aviator_hat.json" to mapOf("price" to "free"),
        "cosmetics/models/back/angel_wings/angel_wings.json" to mapOf("elements" to listOf<Any>()),
        "cosmetics/config/pokemon/ash_pikachu.json" to mapOf("pokemon" to "pikachu"),
        "cosmetics/emotes/applause/applause.animation.json" to "{}",
        "cosmetics/emotes/applause/config.json" to mapOf("price" to 50),
        "icons/star/star.json" to mapOf("name" to "Star"),
    )

    /**
     * Gives a fresh temp folder holding all cosmetics plus config.json; with no pairs, config.json
     * is an empty JSON object.
     */
    private fun runDir(vararg config: Pair<String, Any>): Path =
        Launch.files(Files.createTempDirectory("run"), cosmetics + ("config.json" to mapOf(*config)))

    @Test
    fun theFirstStartWritesTheConfigTreeAndTheNextKeepsEdits() {
        // A new empty folder with no config, so the mod must write its whole default tree.
        val first = Launch.run("")
        for (path in listOf("config.json", "cosmetics/config/head/example.json", "cosmetics/config/pokemon/example_pikachu.json",
            "cosmetics/emotes/example_wave/wave.animation.json", "icons/example/example.json", "shop/featured.json",
            "shop/featured/bundle_example.json", "shop/rotation.json", "shop/rotation/duck_hat.json")) {
            assertTrue(Files.isRegularFile(first.dir.resolve("config/atlascore/$path")), path)
        }
        // The defaults bring one emote, one pokemon cosmetic and two shop listings.
        assertTrue(first.has("loaded 1 emote(s): [example_wave]"), first.text)
        assertTrue(first.has("loaded 1 pokemon cosmetic(s): [example_pikachu]"), first.text)
        assertTrue(first.has("loaded 2 shop listing(s): [bundle_example, single_example]"), first.text)

        // Overwrites config.json with only the limits key, compact as Gson writes it.
        Launch.files(first.dir, mapOf("config.json" to mapOf("limits" to mapOf("maxOwnedPerCosmetic" to 2))))
        // The deleted listing must stay gone on the next start: the listing count drops from 2 to
        // 1.
        Files.delete(first.dir.resolve("config/atlascore/shop/featured/bundle_example.json"))
        val second = Launch.run("", first.dir)
        assertTrue(second.has("max owned per cosmetic: 2"), second.text)
        assertTrue(second.has("loaded 1 shop listing(s): [single_example]"), second.text)
        assertTrue(second.file("config.json").contains("\"maxOwnedPerCosmetic\": 2"))
    }

    @Test
    fun aConfigWithAMalformedValueKeepsTheAdminsSettings() {
        // The port "abc" cannot be read as a number.
        val run = Launch.run("", runDir("storage" to mapOf("mysql" to mapOf("port" to "abc", "username" to "admin", "password" to "secret"))))
        // The compact spacing shows that the file was left as written, so the username and
        // password survive.
        assertTrue(run.file("config.json").contains("\"username\":\"admin\",\"password\":\"secret\""), run.file("config.json"))
    }

    @Test
    fun cosmeticsAreGivenAndRevokedByTheConsoleAndOperators() {
        // maxOwnedPerCosmetic 1 makes the second give of applause fail, and only Bob is an
        // operator.
        val run = Launch.run(
            """
            join Alice
            join Bob
            join Carol
            op Bob
            Bob tab /cosmetics give Alice a
            /cosmetics give Alice applause
            /cosmetics give Alice applause
            /cosmetics give Alice nope
            Bob /cosmetics revoke Alice applause
            Bob /cosmetics revoke Alice applause
            Carol tab /cosmetics give Alice a
            Carol /cosmetics give Alice applause
            """,
            runDir("limits" to mapOf("maxOwnedPerCosmetic" to 1))
        )
        // Bob's completion for "a" lists exactly the four ids that start with a, in this order.
        assertTrue(run.has("[S2C Bob] command_suggestions angel_wings aviator_hat ash_pikachu applause"), run.text)
        assertTrue(run.has("[console] §aGave §fapplause §ato §fAlice"), run.text)
        assertTrue(run.has("[console] Alice already owns the max (1) of applause."), run.text)
        assertTrue(run.has("[console] Unknown cosmetic: nope"), run.text)
        assertTrue(run.has("[Bob] §aRevoked §fapplause §afrom §fAlice"), run.text)
        assertTrue(run.has("[Bob] Alice doesn't own applause."), run.text)
        // Exact match with the trailing space: Carol, who is not an operator, gets an empty
        // suggestion list.
        assertTrue(run.lines.contains("[S2C Carol] command_suggestions "), run.text)
        assertTrue(run.has("[Carol] Unknown or incomplete command"), run.text)
        // Only the first give succeeds; the repeat and the unknown id give nothing.
        assertEquals(1, run.count("[console] §aGave"), run.text)
    }

    /**
     * Run 1 grants the free hat on join, gives the emote and revokes the hat; equipped and loadout
     * rows are then [seed]ed as another server would have left them; run 2 finds all of it.
     */
    private fun storageSurvivesARestart(dev: Boolean, seed: (Path, UUID) -> Unit, loadout: (Path, UUID) -> List<String>) {
        // The name comes from the clock so that rows left in the shared database by earlier runs
        // do not belong to this player.
        val name = "P" + System.nanoTime() % 1_000_000_000
        val dir = runDir("storage" to mapOf("mysql" to Launch.MARIADB), "limits" to mapOf("maxOwnedPerCosmetic" to 1))
        val script = "join $name\nwait 1\n/cosmetics give $name applause\n/cosmetics revoke $name aviator_hat"
        val first = Launch.run(script, dir, dev)
        // The revoke succeeds only because the free hat was granted on join.
        assertTrue(first.has("§aRevoked §faviator_hat"), first.text)
        // Runs between the two launches, while nothing holds the storage.
        seed(dir, Launch.uuid(name))
        // The second run repeats the gives and revokes, then revokes applause.
        val second = Launch.run("$script\n/cosmetics revoke $name applause", dir, dev)
        // Ownership from run 1 persisted, so with a limit of 1 the give is refused.
        assertTrue(second.has("$name already owns the max (1) of applause."), second.text)
        // The hat is not granted again on the second join.
        assertTrue(second.has("$name doesn't own aviator_hat."), second.text)
        assertTrue(second.has("unequipped applause from ${Launch.uuid(name)}'s 'head' slot"), second.text)
        // Seven slots: the seeded unknown "nope" in slot 1 becomes "", and applause stays in slot
        // 0.
        assertEquals(listOf("applause", "", "", "", "", "", ""), loadout(dir, Launch.uuid(name)))
    }

    @Test
    fun storageInMariaDbSurvivesARestart() {
        // Skips the test rather than failing it when nothing listens on the port.
        assumeTrue(Launch.mariaDbUp(), "MariaDB is not running on 127.0.0.1:3306 (.ci/run starts it)")
        // dev is false here; the file test passes true with the same MariaDB config and finds its
        // data in local-data.json.
        storageSurvivesARestart(false, { _, id ->
            Launch.sql("INSERT INTO equipped_cosmetics (uuid, slot, cosmetic_id) VALUES (?, 'head', 'applause')", "$id")
            // Slot 1 names an emote that does not exist.
            Launch.sql("INSERT INTO emote_loadout (uuid, slot, emote_id) VALUES (?, 0, 'applause'), (?, 1, 'nope')", "$id", "$id")
        }) { _, id ->
            val rows = Launch.sql("SELECT slot, emote_id FROM emote_loadout WHERE uuid = ?", "$id").associate { it[0].toInt() to it[1] }
            // Fills slots 0 to 6, using "" where no row exists.
            List(7) { rows[it] ?: "" }
        }
        val tables = Launch.sql("SHOW TABLES").map { it[0] }
        assertTrue(tables.containsAll(listOf("ownership", "equipped_cosmetics", "emote_loadout", "armor_visibility", "free_grants")), "$tables")
    }

    @Test
    fun storageInTheLocalFileSurvivesARestart() {
        val file = { dir: Path -> dir.resolve("config/atlascore/local-data.json") }
        storageSurvivesARestart(true, { dir, id ->
            val root = JsonParser.parseString(Files.readString(file(dir))).asJsonObject
            root.getAsJsonObject("equipped").add("$id", JsonObject().apply { addProperty("head", "applause") })
            root.getAsJsonObject("loadout").add("$id", JsonArray().apply { add("applause"); add("nope") })
            Files.writeString(file(dir), root.toString())
        }) { dir, id ->
            JsonParser.parseString(Files.readString(file(dir))).asJsonObject.getAsJsonObject("loadout").getAsJsonArray("$id").map { it.asString }
        }
    }

    @Test
    fun anUnreachableDatabaseFallsBackToTheLocalFile() {
        // Binds a free port and closes it at once, so a connection to that port is refused.
        val closedPort = java.net.ServerSocket(0).use { it.localPort }
        val dir = runDir("storage" to mapOf("mysql" to Launch.MARIADB + ("port" to closedPort)))
        val run = Launch.run("join Alice\n/cosmetics give Alice applause", dir, dev = false)
        assertTrue(run.has("falling back to local JSON storage"), run.text)
        // The give lands in the local file, which the mod writes pretty-printed.
        assertTrue(run.file("local-data.json").contains("\"applause\": 1"), run.text)
    }

    @Test
    fun aJoiningPlayerIsSentTheModelsTheShopAndTheirState() {
        val run = Launch.run("join Alice\nwait 1\nquit Alice\njoin Alice\nwait 1", runDir())
        val sync = listOf("java_cosmetic_data", "cosmetic_data", "pokemon_cosmetic_data", "featured_shop", "emote_data",
            "skiesgui_hide", "config_sync", "shop_sync", "icon_data", "balance_sync", "emote_loadout_sync")
        // Keeps the channel names of Alice's atlascore packets, in the order they were sent.
        val sent = run.lines.filter { it.startsWith("[S2C Alice] atlascore:") }.map { it.substringAfter(":") }
        // The first join sends these eleven in exactly this order.
        assertEquals(sync, sent.take(sync.size), run.text)
        // One loadout sync per join.
        assertEquals(2, sent.count { it == "emote_loadout_sync" }, run.text)
    }

    @Test
    fun theShopGoesToEveryoneAgainWhenTheRotationPeriodTurns() {
        val dir = runDir()
        // rotateAt is in the past and 0.001 hours is 3.6 seconds, so the period turns during the
        // wait.
        Launch.files(dir, mapOf("shop/rotation.json" to mapOf("enabled" to true, "rotateAt" to "2000-01-01 00:00", "intervalHours" to 0.001)))
        val run = Launch.run("join Alice\njoin Bob\nwait 12", dir)
        for (player in listOf("Alice", "Bob")) {
            assertEquals(3, run.count("[S2C $player] atlascore:shop_sync"), run.text)
            assertEquals(3, run.count("[S2C $player] atlascore:featured_shop"), run.text)
        }
    }
}
