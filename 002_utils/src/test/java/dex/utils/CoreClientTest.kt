/*
 * Client-side tests of the cosmetics features: the join sync, the cosmetics screen's tabs, search,
 * equip and apply flows, the shop cart, typed commands, the inventory's cosmetics button and armor
 * toggles, the emote wheel, disabled categories and the real-name list. `runDir` builds the shared
 * catalogue of cosmetics, emotes, an icon and shop listings, with optional extra files. `at` turns
 * a point in the screen's 640-wide layout into console click coordinates. `CoreRequestsTest`
 * creates an instance of this class to reuse `runDir`, `at` and `geo`.
 */
package dex.utils

import java.nio.file.Files
import java.nio.file.Path
import java.util.Locale
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class CoreClientTest {
    /**
     * One bone with one 2-pixel cube; several cosmetics in `runDir` share this model.
     */
    internal val geo = """{"minecraft:geometry":[{"bones":[{"name":"b","cubes":[{"origin":[0,0,0],"size":[2,2,2],"uv":[0,0]}]}]}]}"""

    /** A free hat, priced Java-model wings, a free sword cosmetic, plushie, Pokémon cosmetic and emote, a shop. */
    internal fun runDir(vararg extra: Pair<String, Any>): Path = Launch.files(Files.createTempDirectory("run"), mapOf(
        "cosmetics/models/head/aviator_hat/aviator_hat.geo.json" to geo,
        "cosmetics/config/head/aviator_hat.json" to mapOf("price" to "free"),
        "cosmetics/models/back/wings/angel_wings/angel_wings.json" to mapOf("elements" to listOf<Any>()),
        "cosmetics/config/back/wings/angel_wings.json" to mapOf("price" to 100),
        "cosmetics/models/item/weapons/katana/katana.geo.json" to geo,
        "cosmetics/config/item/weapons/katana.json" to mapOf("price" to "free", "applicableItems" to listOf("minecraft:diamond_sword")),
        "cosmetics/models/plushies/duck/duck.geo.json" to geo,
        "cosmetics/config/plushies/duck.json" to mapOf("price" to "free"),
        "cosmetics/config/pokemon/ash_pikachu.json" to mapOf("pokemon" to "pikachu", "price" to "free"),
        "cosmetics/emotes/applause/applause.animation.json" to mapOf("animations" to mapOf("a" to mapOf("loop" to true))),
        "cosmetics/emotes/applause/config.json" to mapOf("price" to "free"),
        "icons/star/star.json" to mapOf("name" to "Star"),
        "shop/featured.json" to mapOf("enabled" to true, "hideAt" to "2099-01-01 00:00"),
        "shop/featured/a_wings.json" to mapOf("cosmetic" to "angel_wings", "price" to 100),
        "shop/featured/b_bundle.json" to mapOf("type" to "bundle", "icon" to "star", "name" to "Sky Bundle",
            "cosmetics" to listOf(mapOf("cosmetic" to "angel_wings", "price" to 100)), "price" to 80),
        "shop/rotation.json" to mapOf("enabled" to true, "rotateAt" to "2000-01-01 00:00", "intervalHours" to 24),
        "shop/rotation/wings.json" to mapOf("cosmetic" to "angel_wings", "price" to 120),
    ) + extra)

    /** The console's coordinates of a point of the cosmetics screen's layout (640 wide at 85 %). */
    internal fun at(x: Int, y: Int) = "%.2f %.2f".format(Locale.ROOT, (x + .5) * F, (y + .5) * F)

    /**
     * For example, (169.5 × F, 76.5 × F) gives "96.13 43.38", the same cell that
     * `ClientRenderTest` clicks as "96 43".
     */
    private val cell = at(169, 76)
    private val equip = at(616, 361)
    private val yes = at(324, 238)
    private val shopRow = at(50, 303)
    private val addToCart = at(600, 61)

    /**
     * Each element is one cosmetics screen dump. The text before the first dump is dropped.
     */
    private fun screens(run: Launch.Run) = run.text.split("[screen] CosmeticsScreen").drop(1)

    @Test
    fun theJoinSyncFillsTheClientStoresAndADisconnectClearsThem() {
        // Opens the cosmetics screen and clicks the shop row in the sidebar.
        val open = "Alice /cosmetics\ntick 1\nclick $shopRow"
        // Puts a listing in the cart, dumps the screen, then quits, rejoins and reopens the shop
        // to see whether the cart survived.
        val run = Launch.run("join Alice\nwait 1\n$open\nclick ${at(179, 84)}\nclick $addToCart\nscreen\n" +
            "quit Alice\njoin Alice\nwait 1\n$open\nscreen", runDir())
        // Each sync message appears once per join, so each is counted twice.
        for (synced in listOf("cosmetic 'aviator_hat' (head)", "cosmetic 'angel_wings' (back/wings)", "pokemon cosmetic 'ash_pikachu'",
            "emote 'applause'", "shop icon 'star'")) assertEquals(2, run.count("synced $synced"), run.text)
        assertEquals(2, run.count("shop catalog: 1 listing(s)"), run.text)
        assertEquals(2, run.count("[S2C Alice] atlascore:player_cosmetics"), run.text)
        // Only the first two dumps are read: before and after the rejoin.
        val (before, after) = screens(run)
        for (shown in listOf("Featured", "Black Market", "296,60 Angel Wings")) assertTrue(before.contains(shown), before)
        // The rejoin emptied the cart that held the wings before.
        assertTrue(after.contains("Your cart is empty") && !before.contains("Your cart is empty"), run.text)
    }

    @Test
    fun theCosmeticsScreenListsFiltersEquipsAppliesAndFillsTheCart() {
        val run = Launch.run(
            """
            join Alice
            give Alice minecraft:diamond_sword
            pokegive Alice pikachu 10
            wait 1
            Alice /cosmetics
            tick 1
            screen
            click $cell
            click $equip
            click ${at(300, 33)}
            type hat
            screen
            type s
            screen
            key enter
            click ${at(50, 199)}
            click $cell
            click $equip
            click ${at(50, 220)}
            click $cell
            click $equip
            tick 1
            screen
            click ${at(318, 181)}
            click $yes
            click ${at(50, 241)}
            click $equip
            click ${at(376, 154)}
            click ${at(50, 136)}
            click ${at(50, 157)}
            click $cell
            click $equip
            click ${at(303, 238)}
            click $yes
            click ${at(464, 34)}
            click ${at(50, 94)}
            click ${at(50, 115)}
            screen
            click ${at(464, 34)}
            click $cell
            click $equip
            screen
            """,
            runDir()
        )
        // `substringAfter(":")` cuts at the first colon, which ends the `atlascore:` prefix, so
        // only payload names remain.
        val sent = run.lines.filter { it.startsWith("[C2S Alice]") }.map { it.substringAfter(":") }
        // Tab switches, searches and confirmations send nothing, so exactly these seven payloads
        // go out, in this order. The last Equip, on the unowned wings, sends nothing either.
        assertEquals(listOf("request_balance", "equip_cosmetic", "equip_plushie", "request_party", "apply_pokemon_cosmetic",
            "equip_emotes", "apply_cosmetic"), sent, run.text)
        // The script dumps six screens; the sixth, the cart, is read separately below because
        // destructuring stops at five.
        val (head, hat, none, party, wings) = screens(run)
        for (shown in listOf("Head Cosmetics", "Plushies", "Pokemon", "Emotes", "Equipped", "Shop", "x1", "Aviator")) {
            assertTrue(head.contains(shown), head)
        }
        assertTrue(hat.contains("hat_") && hat.contains("Aviator"), hat)
        // The second `type` extends the search so that it matches nothing.
        assertTrue(none.contains("No cosmetics match your search"), none)
        assertTrue(party.contains("Apply ash_pikachu") && party.contains("168,112 Pikachu"), party)
        assertTrue(wings.contains("You don't own any of these yet"), wings)
        val cart = screens(run).last()
        // The unowned wings, equipped from their tab, end up in the cart at their price of 100.
        assertTrue(cart.contains("296,60 Angel Wings") && cart.contains("326,218 100"), cart)
    }

    @Test
    fun theShopTakesItemsAndBundlesAndChecksOut() {
        val run = Launch.run(
            """
            join Alice
            pay Alice 500 impactor:atlean_shards
            wait 1
            Alice /cosmetics
            tick 1
            click $shopRow
            click ${at(179, 84)}
            click $addToCart
            click ${at(180, 198)}
            click $addToCart
            click ${at(249, 84)}
            click $addToCart
            screen
            click ${at(600, 405)}
            click $yes
            tick 2
            screen
            """,
            runDir()
        )
        // The first dump shows the filled cart, the second the screen after checkout.
        val (cart, bought) = screens(run)
        // Both countdowns are matched by shape only, since their digits depend on the current
        // time.
        assertTrue(Regex("""text 236,20 \d+:\d\d:\d\d:\d\d""").containsMatchIn(cart), cart)
        assertTrue(Regex("""text 2\d\d,119 \d+:\d\d:\d\d""").containsMatchIn(cart), cart)
        // Balance 500 and cart total 300: wings 100, the second pick 120 and the bundle 80.
        assertTrue(cart.contains("271,4 500") && cart.contains("326,218 300"), cart)
        assertEquals(1, run.count("[C2S Alice] atlascore:purchase_request"), run.text)
        // After checkout the balance is 500 − 300 = 200 and the cart is empty.
        assertTrue(bought.contains("Purchase complete!") && bought.contains("271,4 200") && bought.contains("Your cart is empty"), bought)
    }

    @Test
    fun giveAndRevokeTypedOnTheClientSendTheirPayloads() {
        // Each typed subcommand sends exactly one payload of its own kind.
        val run = Launch.run("join Alice\njoin Bob\nAlice /cosmetics give Bob applause\nAlice /cosmetics revoke Bob applause", runDir())
        assertEquals(1, run.count("[C2S Alice] atlascore:give_cosmetic"), run.text)
        assertEquals(1, run.count("[C2S Alice] atlascore:revoke_cosmetic"), run.text)
    }

    @Test
    fun theInventoryGetsTheCosmeticsButtonAndTheArmorToggles() {
        // The two clicks at x 132 are the armor toggles. The click at 204,82 falls inside the 16
        // px button drawn from 202,80, and opens the cosmetics screen.
        val run = Launch.run("join Alice\nkey E\ntick 1\nscreen\nclick 132 44\nclick 132 62\nclick 204 82\ntick 1\nscreen", runDir())
        assertTrue(run.has("[screen] class_490"), run.text)
        assertTrue(run.has("[screen] texture 202,80 to 218,96 atlascore:textures/gui/icons/button.png"), run.text)
        assertEquals(2, run.count("[C2S Alice] atlascore:toggle_armor"), run.text)
        // Exactly one cosmetics screen dump shows that the button opened the screen.
        assertEquals(1, screens(run).size, run.text)
    }

    @Test
    fun holdingTheWheelKeyOpensTheWheelAndReleasingOverASlotPlaysTheEmote() {
        // Puts applause in Alice's saved loadout, so the wheel has a slot to show.
        val dir = runDir("local-data.json" to mapOf("loadout" to mapOf(Launch.uuid("Alice").toString() to listOf("applause"))))
        val run = Launch.run("join Alice\nwait 1\nkey B down\ntick 1\nmouse 213 20\ntick 1\nscreen\nkey B up\ntick 1\nscreen", dir)
        assertTrue(run.has("[screen] EmoteWheelScreen"), run.text)
        assertTrue(run.has("[screen] text 189,249 Applause"), run.text)
        assertEquals(1, run.count("[C2S Alice] atlascore:play_emote"), run.text)
        // After releasing B, the last dump reports no screen: the wheel has closed.
        assertTrue(run.lines.last { it.startsWith("[screen]") } == "[screen] none", run.text)
    }

    @Test
    fun categoriesTheServerDisablesAreNotOfferedAndWithoutEmotesTheWheelStaysShut() {
        // Turns off the balloon and emotes categories for this run only.
        val dir = runDir("config.json" to mapOf("categories" to mapOf("balloon" to false, "emotes" to false)))
        val run = Launch.run("join Alice\nwait 1\nAlice /cosmetics\ntick 1\nscreen\nclose\nkey B down\ntick 1\nscreen", dir)
        val sidebar = screens(run).single()
        assertTrue(sidebar.contains("Effects") && !sidebar.contains("Balloon") && !sidebar.contains("Emotes"), sidebar)
        // With emotes off, pressing B leaves no screen open.
        assertEquals("[screen] none", run.lines.last { it.startsWith("[screen]") }, run.text)
    }

    @Test
    fun realNameListsEachOnlinePlayerWithTheirNickname() {
        val run = Launch.run("join Alice\njoin Bob\nBob nick [Mod] Bobby\nAlice /realname\ntick 1\nscreen", runDir())
        // Both online players are listed by real name, and Bob's nickname appears beside his.
        for (shown in listOf("[screen] RealNameScreen", "2 online", "text 73,108 Alice", "text 73,120 Bob", "text 269,120 as [Mod] Bobby")) {
            assertTrue(run.has(shown), run.text)
        }
    }

    private companion object {
        /**
         * Scales the 640-wide layout onto the 427-wide console and then to 85 %, about 0.5671 per
         * layout pixel.
         */
        const val F = 427 / 640f * 0.85f
    }
}
