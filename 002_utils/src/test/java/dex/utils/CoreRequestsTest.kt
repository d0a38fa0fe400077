/*
 * Server-side tests of the cosmetics requests. Players start each job through the cosmetics
 * screen, using `CoreClientTest.at` coordinates, or send a raw payload with `send`. Results are
 * read back from the saved `local-data.json` (ownership, equipped, loadout, armor) and from the
 * order of `[C2S ...]` and `[S2C ...]` lines in the transcript. `runDir` passes its files as
 * extras to the client test's `runDir`, so the later katana entry replaces the base one through
 * `Map.plus`, and any file a test adds can replace either.
 */
package dex.utils

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** What players ask the server for: each job from where a player starts it, then the refusals. */
class CoreRequestsTest {
    /**
     * An instance used only for its helpers; its own tests do not run through it.
     */
    private val client = CoreClientTest()

    /** The client tests' cosmetics and shop, with the katana for any sword, a trident cosmetic and a priced emote. */
    private fun runDir(vararg extra: Pair<String, Any>): Path = client.runDir(
        "cosmetics/config/item/weapons/katana.json" to mapOf("price" to "free", "applicableItems" to listOf("#minecraft:swords")),
        "cosmetics/models/item/weapons/fork/fork.geo.json" to client.geo,
        "cosmetics/config/item/weapons/fork.json" to mapOf("price" to "free", "applicableItems" to listOf("minecraft:trident")),
        "cosmetics/emotes/wave/wave.animation.json" to "{}",
        "cosmetics/emotes/wave/config.json" to mapOf("price" to 50),
        *extra,
    )

    /**
     * Converts layout coordinates into a console click, as the client tests do.
     */
    private fun click(x: Int, y: Int) = "click ${client.at(x, y)}"
    private fun script(vararg lines: String) = lines.joinToString("\n")

    private val open = "Alice /cosmetics\ntick 1"
    private val cell = click(169, 76)
    private val equip = click(616, 361)
    private val yes = click(324, 238)
    /**
     * Two sidebar clicks to reach the wings tab.
     */
    private val wings = click(50, 94) + "\n" + click(50, 115)
    private val shop = click(50, 303)
    private val addToCart = click(600, 61)
    /**
     * Checks out, confirms and dumps the screen, so each checkout adds one screen segment.
     */
    private val checkout = script(click(600, 405), yes, "tick 2", "screen")

    /**
     * Reads one top-level object of the saved data file as it is at the end of the run.
     */
    private fun data(run: Launch.Run, part: String): JsonObject =
        JsonParser.parseString(run.file("local-data.json")).asJsonObject.getAsJsonObject(part)

    /**
     * Reports 0 when the player has no ownership entry or the entry has no such id.
     */
    private fun owned(run: Launch.Run, id: String, name: String = "Alice"): Int =
        data(run, "ownership").getAsJsonObject(Launch.uuid(name).toString())?.get(id)?.asInt ?: 0

    @Test
    fun theShopSellsFeaturedRotationBundleAndDirectLinesForTheBalance() {
        val run = Launch.run(script("join Alice", "wait 1", open, shop, click(179, 84), addToCart, checkout,
            "pay Alice 500 impactor:atlean_shards", "close", open, "tick 1", wings, cell, equip,
            click(180, 198), addToCart, click(249, 84), addToCart, "screen", checkout), runDir())
        // The first checkout runs with no balance, before the payment. The second dump shows the
        // cart just before the second checkout.
        val (poor, cart, bought) = run.text.split("[screen] CosmeticsScreen").drop(1)
        assertTrue(poor.contains("Not enough Atlean Shards (need 100, you have 0)."), poor)
        // The cart holds two wings listings of 100 each (one carried over from the refused
        // checkout, one added by Equip), the 120 listing and the 80 bundle: 400 out of a balance
        // of 500.
        assertTrue(cart.contains("text 271,4 500") && cart.contains("326,218 400"), cart)
        assertTrue(bought.contains("Purchase complete!") && bought.contains("text 271,4 100"), bought)
        assertTrue(run.has("[atlascore] Alice bought 4 cosmetic(s) for 400 Atlean Shards"), run.text)
        // Skips past the first `purchase_request`, from the refused checkout, so only the answers
        // to the second are read.
        val answer = run.lines.dropWhile { "purchase_request" !in it }.drop(1).dropWhile { "purchase_request" !in it }
        assertEquals(listOf("purchase_result", "config_sync", "balance_sync"),
            answer.filter { it.startsWith("[S2C Alice]") }.map { it.substringAfter(":") }, run.text)
        // Four wings are owned: the two listings, the rotation line and the one inside the bundle.
        assertEquals(4, owned(run, "angel_wings"))
    }

    @Test
    fun anOwnedEmoteACapAndAMissingEconomyRefuseTheCart() {
        val dir = runDir("config.json" to mapOf("limits" to mapOf("maxOwnedPerCosmetic" to 1)),
            "shop/featured/c_applause.json" to mapOf("cosmetic" to "applause", "price" to 10))
        // Raw console pixels, not scaled through `at`; this removes the cart's first entry between
        // attempts.
        val removeFirst = "click 417 61"
        val run = Launch.run(script("join Alice", "wait 1", open, shop, click(319, 84), addToCart, checkout, removeFirst,
            click(179, 84), addToCart, click(176, 194), addToCart, checkout, removeFirst, checkout),
            dir, true, "-Dstandin.absent=net.impactdev.")
        // The three refusals come from the three checkouts in turn: an emote Alice already owns,
        // the cap of 1 on two wings, and then the unavailable shop.
        for (refused in listOf("You already own the emote applause.", "You can't own more than 1 of Angel Wings.",
            "The shop is currently unavailable.")) assertTrue(run.has(refused), run.text)
        // None of the refused carts granted any wings.
        assertEquals(0, owned(run, "angel_wings"))
    }

    @Test
    fun equippedCosmeticsGoToEveryoneAndToWhoeverStartsTracking() {
        // Bob moves out of range and back so that Alice's player is tracked again. The second
        // Equip of the same cosmetic is made after that.
        val run = Launch.run(script("join Alice", "join Bob", "/cosmetics give Alice angel_wings", "wait 1", open,
            cell, equip, "tick 1", "Bob move 500 64 500", "tick 1", "Bob move 1 64 1", "tick 1", equip, "tick 1"), runDir())
        val equips = run.lines.dropWhile { "equip_cosmetic" !in it }
        assertEquals(2, equips.count { it == "[C2S Alice] atlascore:equip_cosmetic" }, run.text)
        assertEquals(2, equips.count { it == "[S2C Bob] atlascore:player_cosmetics" }, run.text)
        // A missing equipped entry is treated as `{}`, the same as an empty one, so the test
        // expects Alice to end with nothing equipped.
        assertEquals("{}", data(run, "equipped").get(Launch.uuid("Alice").toString())?.toString() ?: "{}", run.text)
        // `indexOfLast` takes the last spawn of entity 2 that Alice received. The line right after
        // that spawn is skipped, and the two after it must be the cosmetics and then the armor
        // visibility.
        val spawn = run.lines.indexOfLast { it.startsWith("[S2C Alice] entity_spawn id=2 type=player") }
        assertEquals(listOf("player_cosmetics", "armor_visibility"),
            run.lines.subList(spawn + 2, spawn + 4).map { it.substringAfter("[S2C Alice] atlascore:") }, run.text)
    }

    @Test
    fun itemCosmeticsGoOnMatchingStacksAndRideAThrownTrident() {
        // Hotbar slots are 18 layout pixels apart in the apply modal, starting at x 303.
        val hotbar = { slot: Int -> click(303 + 18 * slot, 238) }
        val run = Launch.run(script("join Alice", "give Alice minecraft:trident", "give Alice minecraft:diamond_sword", "wait 1",
            open, click(50, 136), click(50, 157), cell, equip, hotbar(0), yes, click(232, 76), equip, hotbar(1), yes,
            "tick 1", "close", "Alice use", "tick 10", "Alice use", "tick 1", "Alice move 500 64 500", "tick 1"), runDir())
        assertTrue(run.has("[Alice] §aApplied a cosmetic to your §ftrident§a."), run.text)
        assertTrue(run.has("[Alice] §aApplied a cosmetic to your §fdiamond sword§a."), run.text)
        // After both applications, ownership holds no fork and no katana for Alice.
        assertEquals(0, owned(run, "fork") + owned(run, "katana"))
        // The thrown trident's spawn is followed, two lines on, by its cosmetic. Its removal once
        // Alice moves away is followed directly by another `entity_cosmetic`.
        val thrown = run.lines.indexOfFirst { it.startsWith("[S2C Alice] entity_spawn id=2 type=trident") }
        assertEquals("[S2C Alice] atlascore:entity_cosmetic", run.lines[thrown + 2], run.text)
        assertEquals("[S2C Alice] atlascore:entity_cosmetic", run.lines[run.lines.indexOf("[S2C Alice] entities_destroy id=2") + 1], run.text)
    }

    @Test
    fun aPokemonCosmeticGoesOnAPartyPokemonOfItsSpecies() {
        val run = Launch.run(script("join Alice", "pokegive Alice pikachu 10", "wait 1", open, click(50, 220), cell, equip,
            "tick 1", "screen", click(318, 181), yes, "tick 1"), runDir())
        // The cosmetic goes to the Pikachu that appears in the party list.
        assertEquals(1, run.count("[S2C Alice] atlascore:party_cosmetic"), run.text)
        assertTrue(run.has("[screen] text 168,112 Pikachu"), run.text)
        // The log names the Pokemon by a 36-character UUID.
        assertTrue(Regex("""applied pokemon cosmetic ash_pikachu to [0-9a-f-]{36}""").containsMatchIn(run.text), run.text)
        assertTrue(run.has("[Alice] §aApplied ash_pikachu to your Pikachu!"), run.text)
        assertEquals(0, owned(run, "ash_pikachu"))
    }

    @Test
    fun aPlushieIsPlacedAndBreakingItReturnsItEvenToAnOfflineOwner() {
        // Opens the Plushies tab, equips the duck, closes the screen and places the plushie. The
        // script runs this twice.
        val plushie = script(open, click(50, 199), cell, equip, "tick 1", "close", "Alice place 2 64 2")
        val run = Launch.run(script("join Alice", "join Bob", "wait 1", plushie, "Alice break 2 64 2", plushie,
            "quit Alice", "Bob break 2 64 2", "tick 1"), runDir())
        // Each equip of the duck puts a plushie item in Alice's inventory, once per run of the
        // plushie script.
        assertEquals(2, run.count("[Alice] §aDuck added to your inventory."), run.text)
        assertEquals(2, run.count("[S2C Bob] block_entity_data at 2 64 2 {plushie=duck, owner=${Launch.uuid("Alice")}}"), run.text)
        // Only Bob's break, made while Alice is offline, returns the duck to her cosmetics
        // inventory.
        assertEquals(1, run.count("[Alice] §aDuck has been returned to owner's cosmetics inventory."), run.text)
        assertEquals(1, owned(run, "duck"))
    }

    @Test
    fun theEmoteLoadoutIsStoredAndAnEmotePlaysForTrackersAndThePlayer() {
        val run = Launch.run(script("join Alice", "join Bob", "wait 1", open, click(50, 241), equip, click(376, 154),
            "tick 1", "close", "key B down", "tick 1", "mouse 213 20", "tick 1", "key B up", "tick 1"), runDir())
        // Two loadout syncs go to Alice in this run.
        assertEquals(2, run.count("[S2C Alice] atlascore:emote_loadout_sync"), run.text)
        // Seven slots are stored, with applause in the first and the rest empty.
        assertEquals(listOf("applause", "", "", "", "", "", ""),
            data(run, "loadout").getAsJsonArray(Launch.uuid("Alice").toString()).map { it.asString })
        assertEquals(1, run.count("[C2S Alice] atlascore:play_emote"), run.text)
        // The played emote reaches both the watching player and Alice herself.
        assertTrue(run.has("[S2C Bob] atlascore:emote_playing") && run.has("[S2C Alice] atlascore:emote_playing"), run.text)
    }

    @Test
    fun theInventoryArmorTogglesAreStoredAndGoToEveryone() {
        val run = Launch.run("join Alice\njoin Bob\nwait 1\nkey E\ntick 1\nclick 132 44\nclick 132 62\ntick 1", runDir())
        assertEquals(2, run.count("[C2S Alice] atlascore:toggle_armor"), run.text)
        // The two toggle payloads leave a stored value of 3.
        assertEquals(3, data(run, "armor").get(Launch.uuid("Alice").toString()).asInt)
        // `count` covers the whole run, so all three `armor_visibility` payloads Bob receives are
        // counted, though only two toggles were sent.
        assertEquals(3, run.count("[S2C Bob] atlascore:armor_visibility"), run.text)
    }

    @Test
    fun giveRevokeAndModelRequestsFromAClient() {
        val run = Launch.run(script("join Alice", "join Bob", "wait 1", "Alice /cosmetics give Bob wave", "op Alice",
            "Alice /cosmetics give Bob wave", "Alice /cosmetics revoke Bob applause",
            "send RequestCosmetic angel_wings", "send RequestCosmetic aviator_hat", "send RequestCosmetic nope", "tick 1"), runDir())
        // The first give, before `op`, is refused once for lack of permission.
        assertEquals(1, run.count("[Alice] §cYou lack permission (atlascore.admin)."), run.text)
        assertTrue(run.has("[Alice] §aGave §fwave §ato §fBob") && run.has("[Alice] §aRevoked §fapplause §afrom §fBob"), run.text)
        // Only the give made after `op` reaches Bob.
        assertEquals(1, owned(run, "wave", "Bob"))
        assertEquals(0, owned(run, "applause", "Bob"))
        // Each model reply ends in `_data`. The Java-model wings get `java_cosmetic_data` and the
        // Bedrock hat gets `cosmetic_data`; `nope` gets no reply.
        val models = run.lines.dropWhile { "request_cosmetic" !in it }.filter { it.startsWith("[S2C Alice]") && it.endsWith("_data") }
        assertEquals(listOf("java_cosmetic_data", "cosmetic_data"), models.map { it.substringAfter(":") }, run.text)
    }

    /** Requests no screen sends, as a changed or out-of-date client would send them. */
    @Test
    fun requestsOutsideTheRulesAreRefused() {
        // Slot 0 holds the pickaxe and party slot 1 the Eevee, so the apply requests name an item
        // and a Pokemon that do not fit. The emote list has eight entries, with wave unowned and
        // applause repeated.
        val run = Launch.run(script("join Alice", "join Bob", "give Alice minecraft:diamond_pickaxe", "pokegive Alice pikachu",
            "pokegive Alice eevee", "wait 1", "send EquipCosmetic head angel_wings", "send EquipCosmetic back angel_wings",
            "send ApplyCosmetic 0 katana", "send ApplyCosmetic 0 fork", "send ApplyPokemonCosmetic ash_pikachu 1",
            "send EquipEmotes wave,applause,,,,,,applause", "send PlayEmote wave", "send ToggleArmor 3", "tick 1",
            "send EquipCosmetic head aviator_hat", "send EquipCosmetic head", "send PlayEmote", "tick 1"), runDir())
        // Only five refusal messages appear, one for each bad equip or apply. The later sends
        // produce none.
        assertEquals(listOf("That cosmetic can't be equipped there.", "You don't own that cosmetic.", "That item can't take this cosmetic.",
            "That item can't take this cosmetic.", "That Pokemon can't take this cosmetic."),
            run.lines.filter { it.startsWith("[Alice] §c") }.map { it.substringAfter("§c") }, run.text)
        // The refused applications leave these three counts at a total of 3. After the successful
        // applications in `itemCosmeticsGoOnMatchingStacksAndRideAThrownTrident`, the fork and
        // katana counts are 0.
        assertEquals(3, owned(run, "katana") + owned(run, "fork") + owned(run, "ash_pikachu"))
        val alice = Launch.uuid("Alice").toString()
        // Of the eight emotes sent, seven slots are kept: the unowned wave is blanked, applause
        // stays in second place, and the last entry is dropped.
        assertEquals(listOf("", "applause", "", "", "", "", ""), data(run, "loadout").getAsJsonArray(alice).map { it.asString })
        // The raw armor toggle is not stored. The empty head equip leaves Alice with no head
        // entry, and `== true` makes a missing equipped entry count as no head.
        assertFalse(data(run, "armor").has(alice) || data(run, "equipped").getAsJsonObject(alice)?.has("head") == true, run.text)
        val toBob = run.lines.dropWhile { "[C2S" !in it }.filter { it.startsWith("[S2C Bob] atlascore:") }
        // Bob receives only two cosmetics updates and one playing emote after the first raw send.
        assertEquals(listOf("player_cosmetics", "player_cosmetics", "emote_playing"), toBob.map { it.substringAfter(":") }, run.text)
    }
}
