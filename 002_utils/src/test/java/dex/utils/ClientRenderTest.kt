/*
 * Tests of what the client draws, each run as a `Launch.run` script of joins, gives, clicks, ticks
 * and dumps. `screen` and `frame` dump the current screen or world as lines prefixed `[screen]` or
 * `[frame]`, and the assertions search those lines in the transcript with `has`, `count`, `lines`
 * and `text`. Tests that need models, textures or saved player data first build a temporary run
 * directory with `Launch.files` and `png`, and only then pass it to `Launch.run`. Each assertion
 * passes `run.text` as its message, so a failure prints the whole transcript.
 */
package dex.utils

import java.awt.image.BufferedImage
import java.nio.file.Files
import java.nio.file.Path
import javax.imageio.ImageIO
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** What the local client draws: chat, chest menus, tooltips, slots and the world (`frame`). */
class ClientRenderTest {
    /** A one-colour PNG at config/atlascore/[path]. */
    private fun png(dir: Path, path: String, rgb: Int) {
        // Fills all 16 pixels of the 4x4 image with one colour: `i % 4` is the column and `i / 4`
        // the row, so i = 6 lands on (2, 1).
        val image = BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB).apply { for (i in 0 until 16) setRGB(i % 4, i / 4, rgb) }
        val file = dir.resolve("config/atlascore/$path")
        // `ImageIO.write` does not create missing folders, so the parent folders are made first.
        Files.createDirectories(file.parent)
        ImageIO.write(image, "png", file.toFile())
    }

    /**
     * A line's bracketed prefix names the client that printed it, and only the local client's copy
     * of a nicknamed line gets the `{hover: ...}` suffix.
     */
    @Test
    fun aChatLineFromANicknamedPlayerCarriesTheRealNameOnHover() {
        val run = Launch.run(
            """
            join Alice
            join Bob
            Bob nick [Mod] Ash
            Bob say hello
            Alice say hi
            """
        )
        // Alice's copy of Bob's line keeps the nickname in the text and carries Bob's real name as
        // hover; her own line, which has no nickname, gets no suffix.
        assertTrue(run.lines.contains("[Alice] <[Mod] Ash> hello {hover: Bob}"), run.text)
        assertTrue(run.lines.contains("[Alice] <Alice> hi"), run.text)
        // Bob's client is not the local one: his chat line is printed as the server sent it.
        assertTrue(run.lines.contains("[Bob] <[Mod] Ash> hello"), run.text)
    }

    /**
     * Both tooltips sit 12 px right of and 12 px above the pointer: 140,185 gives 152,173 and
     * 240,60 gives 252,48.
     */
    @Test
    fun baitLosesItsTooltipLinesAndStaysOutOfTheSeasoningSlot() {
        // Hotbar slots 0-2 at 140/158/176,185; the pot's first grid slot at 160,60 and first seasoning slot at 240,60.
        val run = Launch.run(
            """
            join Alice
            give Alice golden_apple
            give Alice wheat
            give Alice cobblemon:oran_berry
            open Alice cooking_pot
            mouse 140 185
            screen
            click 158 185
            click 160 60
            click 140 185
            click 240 60
            screen
            click 176 185
            click 240 60
            screen
            """
        )
        // Each tooltip (the apple's, then the berry's in its slot) is the item's name alone.
        assertEquals(listOf("152,173 minecraft:golden_apple", "252,48 cobblemon:oran_berry"),
            run.lines.filter { "[screen] tooltip" in it }.map { it.substringAfter("tooltip ") }, run.text)
        // The golden apple stays on the cursor; the oran berry, a bait seasoning off the block list, goes in.
        assertTrue(run.has("[screen] item 232,52 to 248,68 1 minecraft:golden_apple"), run.text)
        // The apple drawn at 232,52 is the 16 px cursor item centred on 240,60 (240 − 8, 60 − 8).
        // The seasoning slot draws at 235,54, and at that spot only the berry may appear, never
        // the apple.
        assertFalse(run.has("[screen] item 235,54 to 251,70 1 minecraft:golden_apple"), run.text)
        assertTrue(run.has("[screen] item 235,54 to 251,70 1 cobblemon:oran_berry"), run.text)
    }

    @Test
    fun aChestWithAHiddenTitleIsDrawnWithoutThePlayerInventory() {
        // The gui file's folder is listed in `hideInventoryFolders`. The first chest is opened
        // under that file's title and the second under another title, so only the first should
        // lose the inventory.
        val dir = Launch.files(Files.createTempDirectory("run"), mapOf(
            "config.json" to mapOf("skiesguis" to mapOf("hideInventoryFolders" to listOf("shops"))),
            "../skiesguis/guis/shops/shop.json" to mapOf("title" to "<gold>Shop Menu"),
        ))
        val run = Launch.run("join Alice\ngive Alice golden_apple\nwait 1\nopen Alice chest Shop Menu\nscreen\nopen Alice chest Other\nscreen", dir)
        // Index 0 holds the text before the first chest dump, so indices 1 and 2 are the
        // hidden-inventory chest and the ordinary one.
        val screens = run.text.split("[screen] class_476")
        // The hidden chest's background comes from a different row of `generic_54.png` and has no
        // "Inventory" label.
        assertTrue(screens[1].contains("generic_54.png from 0,215") && !screens[1].contains("Inventory"), run.text)
        assertFalse(screens[1].contains("minecraft:golden_apple"), run.text)
        // The ordinary chest keeps the label and draws the given apple in the player grid. That
        // grid is absent from the hidden chest, which is why the previous assertion finds no apple
        // there.
        assertTrue(screens[2].contains("generic_54.png from 0,126") && screens[2].contains("text 133,110 Inventory"), run.text)
        assertTrue(screens[2].contains("item 133,179 to 149,195 1 minecraft:golden_apple"), run.text)
    }

    @Test
    fun equippedCosmeticsAreDrawnOnTheirPlayersAndHiddenArmorIsNot() {
        // `Launch.uuid` gives the id that keys each player's entries in `local-data.json`.
        val bob = Launch.uuid("Bob").toString()
        val carol = Launch.uuid("Carol").toString()
        // The halo is one Bedrock cube of 8x1x8, so it draws 6 quads, one per face. The wings are
        // one Java element with only north and south faces, so they draw 2 quads.
        val halo = mapOf("minecraft:geometry" to listOf(mapOf("bones" to listOf(mapOf("name" to "ring",
            "cubes" to listOf(mapOf("origin" to listOf(-4, 8, -4), "size" to listOf(8, 1, 8), "uv" to listOf(0, 0))))))))
        val wings = mapOf("textures" to mapOf("layer0" to "back/wings"), "elements" to listOf(mapOf("from" to listOf(0, 0, 7),
            "to" to listOf(16, 16, 9), "faces" to mapOf("north" to mapOf("texture" to "#layer0"), "south" to mapOf("texture" to "#layer0")))))
        val dir = Launch.files(Files.createTempDirectory("run"), mapOf(
            "cosmetics/models/head/halo/halo.geo.json" to halo,
            "cosmetics/models/back/wings/wings.json" to wings,
            "local-data.json" to mapOf(
                "ownership" to mapOf(bob to mapOf("halo" to 1, "wings" to 1)),
                "equipped" to mapOf(bob to mapOf("head" to "halo", "back" to "wings")),
                "armor" to mapOf(bob to 2, carol to 2),
            ),
        ))
        // Each texture path mirrors its model: the halo's folder `head/halo`, and the wings'
        // `layer0` value `back/wings`.
        png(dir, "cosmetics/textures/head/halo/halo.png", 0xFFFFD700.toInt())
        png(dir, "cosmetics/textures/back/wings.png", 0xFFFFFFFF.toInt())
        // Bob and Carol are stored with the same armor value. The assertions expect Bob's
        // chestplate and Carol's elytra to be hidden, while Bob's helmet still draws.
        val run = Launch.run(
            """
            join Alice
            join Bob
            join Carol
            give Bob diamond_helmet
            Bob use
            give Bob diamond_chestplate
            Bob use
            give Carol elytra
            Carol use
            wait 1
            frame
            """, dir
        )
        // `first` throws when no line matches, which fails the test without printing the
        // transcript.
        val bobDrawn = run.lines.first { it.startsWith("[frame] Bob: ") }
        assertTrue("6 quads atlascore:cosmetic/halo around" in bobDrawn, run.text)
        assertTrue("2 quads atlascore:cosmetic/wings/layer0 around" in bobDrawn, run.text)
        // The chestplate is hidden, the helmet (the same texture) is drawn alone.
        assertTrue("; 6 quads minecraft:textures/models/armor/diamond_layer_1.png" in bobDrawn, run.text)
        val carolDrawn = run.lines.first { it.startsWith("[frame] Carol: ") }
        assertFalse("elytra" in carolDrawn, run.text)
    }

    /** A Bedrock model of one cube, [size] pixels wide. */
    private fun geo(size: Int = 2) = mapOf("minecraft:geometry" to listOf(mapOf("bones" to listOf(mapOf("name" to "b",
        "cubes" to listOf(mapOf("origin" to listOf(0, 0, 0), "size" to listOf(size, size, size), "uv" to listOf(0, 0))))))))

    /** A Java item model: one flat element with the texture [texture]. */
    private fun javaModel(texture: String) = mapOf("textures" to mapOf("layer0" to texture), "elements" to listOf(mapOf(
        "from" to listOf(7, 0, 7), "to" to listOf(9, 16, 9), "faces" to mapOf("north" to mapOf("texture" to "#layer0")))))

    /**
     * Four sidebar states share one run, and each `screen` dump is checked for which models the
     * preview holds.
     */
    @Test
    fun theCosmeticsScreenPreviewDrawsThePlayerAPlushieAPokemonAndTheEmoteAvatar() {
        val dir = Launch.files(Files.createTempDirectory("run"), mapOf(
            "cosmetics/models/head/aviator_hat/aviator_hat.geo.json" to geo(),
            "cosmetics/models/plushies/duck/duck.geo.json" to geo(),
            "cosmetics/config/pokemon/ash_pikachu.json" to mapOf("pokemon" to "pikachu", "price" to "free"),
            "cosmetics/emotes/applause/applause.animation.json" to mapOf("animations" to mapOf("a" to mapOf("loop" to true))),
        ))
        png(dir, "cosmetics/textures/pokemon/ash_pikachu/ash.png", 0xFF0000FF.toInt())
        // The sidebar's Plushies, Pokemon and Emotes, then the first cell of each.
        val run = Launch.run("join Alice\npokegive Alice pikachu\nwait 1\nAlice /cosmetics\ntick 1\nclick $CELL\nscreen\n" +
            "click 29 113\nclick $CELL\nscreen\nclick 29 125\ntick 1\nclick $CELL\nscreen\nclick 29 137\nclick $CELL\nscreen", dir)
        // The split needs at least four dumps. The first is taken before any sidebar click, so it
        // shows the tab the screen opens on, where the hat is the first cell.
        val (hat, plushie, pokemon, emote) = run.text.split("[screen] CosmeticsScreen").drop(1)
        // 36 quads are six boxes of six faces in the default skin; the hat from `geo()` adds one
        // cube, 6 quads.
        assertTrue(hat.contains("model 36 quads $STEVE around 349") && hat.contains("model 6 quads atlascore:cosmetic/aviator_hat around 352"), hat)
        // The plushie preview draws the plushie alone, without the player model.
        assertTrue(plushie.contains("model 6 quads atlascore:cosmetic/duck around 349") && STEVE !in plushie, plushie)
        assertTrue(pokemon.contains("model 6 quads atlascore:pokemon_cos/ash_pikachu around 349"), pokemon)
        // The emote tab previews the player model again, not a cosmetic.
        assertTrue(emote.contains("model 36 quads $STEVE around 349.62,129.42"), emote)
    }

    @Test
    fun itemCosmeticsAreDrawnInHandInTheGuiWhileUsedAndThrown() {
        // The spear has a normal model and a `_throwing` model with the same texture. The
        // assertions find the second under the id `spear_use`.
        val dir = Launch.files(Files.createTempDirectory("run"), mapOf(
            "cosmetics/models/item/weapons/spear/spear.json" to javaModel("item/spear"),
            "cosmetics/models/item/weapons/spear/spear_throwing.json" to javaModel("item/spear"),
            "cosmetics/config/item/weapons/spear.json" to mapOf("price" to "free", "applicableItems" to listOf("minecraft:trident")),
            "cosmetics/models/item/shield/buckler/buckler.geo.json" to geo(),
            "cosmetics/config/item/shield/buckler.json" to FREE,
        ))
        // The spear's texture sits at the path its model names, `item/spear`. `javaModel` has one
        // north face, so each spear draw is 1 quad.
        png(dir, "cosmetics/textures/item/spear.png", 0xFFFF0000.toInt())
        // Item > Weapons, the spear onto the trident (hotbar 0); Item > Shield, the buckler onto the shield (hotbar 1).
        val run = Launch.run(
            """
            join Alice
            give Alice trident
            give Alice shield
            wait 1
            Alice /cosmetics
            tick 1
            click 20 77
            click 20 89
            click $CELL
            click $EQUIP
            click 171 135
            click $YES
            click 20 113
            click $CELL
            click $EQUIP
            click 181 135
            click $YES
            tick 2
            close
            frame
            Alice use
            tick 2
            frame
            tick 10
            Alice use
            tick 2
            Alice slot 1
            frame
            Alice use
            tick 1
            frame
            open Alice chest Box
            screen
            """, dir
        )
        // The four `frame` dumps give the idle spear, the raised spear, the idle buckler after
        // switching to hotbar 1, and the blocking buckler.
        val hands = run.lines.filter { it.startsWith("[frame] hands: ") }.map { it.substringAfter(": ") }
        // Idle, then raised for the throw: the use model in the same first-person spot, not the vanilla spear pose.
        assertEquals("1 quads atlascore:cosmetic/spear/layer0 around 0.56,-0.52,-0.78", hands[0], run.text)
        // Only the model id changes while the spear is raised; the position is the same as when
        // idle.
        assertEquals("1 quads atlascore:cosmetic/spear_use/layer0 around 0.56,-0.52,-0.78", hands[1], run.text)
        // The trident thrown by the second `use` is drawn as a separate entity that still carries
        // the spear model.
        assertTrue(run.has("[frame] trident#2: 1 quads atlascore:cosmetic/spear/layer0"), run.text)
        // The buckler is lifted while blocking.
        assertEquals(listOf("6 quads atlascore:cosmetic/buckler around 0.50,-0.46,-0.66", "6 quads atlascore:cosmetic/buckler around 0.50,-0.28,-0.66"),
            hands.drop(2), run.text)
        // In the chest screen the shield in the player grid is drawn with the buckler model.
        assertTrue(run.has("1 minecraft:shield: 6 quads atlascore:cosmetic/buckler"), run.text)
    }

    @Test
    fun anEmotePlayedIsDrawnOnTheAvatarInThePlayersSkinInsteadOfThePlayerModel() {
        // The emote lifts the avatar's head two blocks.
        val dir = Launch.files(Files.createTempDirectory("run"), mapOf(
            "cosmetics/emotes/applause/applause.animation.json" to mapOf("animations" to mapOf("a" to mapOf("loop" to true,
                "animation_length" to 1, "bones" to mapOf("head" to mapOf("position" to listOf(0, 32, 0)))))),
            "cosmetics/emotes/applause/config.json" to FREE,
            "local-data.json" to mapOf("loadout" to mapOf(Launch.uuid("Alice").toString() to listOf("applause"))),
        ))
        // Holding B opens the wheel, the pointer moves onto a slot, and releasing B plays the
        // loadout's emote. After two more ticks the world is dumped.
        val run = Launch.run("join Alice\njoin Bob\nwait 1\nkey B down\ntick 1\nmouse 213 20\ntick 1\nkey B up\ntick 2\nframe", dir)
        // Alice, in third person while emoting: six boxes in her skin (the avatar alone), centred higher than Bob.
        assertTrue(run.has("[frame] Alice: 36 quads $STEVE around 0.50,65.31,0.50"), run.text)
        // Bob, who is not emoting, gives the baseline centre, 64.98, that Alice's raised 65.31 is
        // compared against.
        assertTrue(run.has("[frame] Bob: 36 quads $STEVE around 0.50,64.98,0.50"), run.text)
    }

    @Test
    fun aPlacedPlushieIsDrawnOutlinedShownByJadeAndBreaksInItsColours() {
        // `geo(4)` is a 4-pixel cube, a quarter of a block on each side.
        val dir = Launch.files(Files.createTempDirectory("run"), mapOf("cosmetics/models/plushies/duck/duck.geo.json" to geo(4),
            "cosmetics/config/plushies/duck.json" to FREE))
        // Each channel of the particle colour `#997800` asserted below is 0.6 of this texture's
        // `FFC800` (255 → 153, 200 → 120, 0 → 0).
        png(dir, "cosmetics/textures/plushies/duck/duck.png", 0xFFFFC800.toInt())
        // A plushie of a cosmetic the server no longer has, then the duck from the Plushies tab.
        val run = Launch.run(
            """
            join Alice
            wait 1
            give Alice atlascore:plushie[atlascore:item_cosmetic="ghost"]
            Alice place 1 64 2
            tick 1
            frame
            frame
            wait 6
            frame
            Alice /cosmetics
            tick 1
            click 29 113
            click $CELL
            click $EQUIP
            tick 1
            close
            Alice place 0 64 2
            Alice look 0.5 64.2 2.5
            tick 1
            frame
            Alice break 0 64 2
            tick 1
            frame
            """, dir
        )
        assertEquals(2, run.count("[C2S Alice] atlascore:request_cosmetic"), run.text)
        // The y centre is 64 plus half of the 0.25-block cube: 64.125, printed as 64.13.
        assertTrue(run.has("[frame] Block{atlascore:plushie} at 0 64 2: 6 quads atlascore:cosmetic/duck around 0.38,64.13,2.63"), run.text)
        // The outline is the model's bounds (a quarter block high), not the block's shape.
        assertTrue(run.has("[frame] outline Block{atlascore:plushie} at 0 64 2: 12 lines around -0.13,-1.50,2.13"), run.text)
        // Jade's icon for the placed block is the plushie item drawn with the duck model.
        assertTrue(run.has("[frame] jade icon item 0,0 to 16,16 1 atlascore:plushie: 6 quads atlascore:cosmetic/duck"), run.text)
        // Breaking the plushie gives eight dust particles, all in the one colour.
        assertEquals(8, run.count("[frame] particle block_dust #997800"), run.text)
    }

    @Test
    fun aPokemonWithACosmeticIsDrawnWithTheCosmeticsTexture() {
        // No Pokemon model file is written; only the cosmetic's texture differs.
        val dir = Launch.files(Files.createTempDirectory("run"),
            mapOf("cosmetics/config/pokemon/ash_pikachu.json" to mapOf("pokemon" to "pikachu", "price" to "free")))
        png(dir, "cosmetics/textures/pokemon/ash_pikachu/ash.png", 0xFF0000FF.toInt())
        // Pokemon tab, the cosmetic, the party's first Pikachu; then it is sent out beside a wild one.
        val run = Launch.run("join Alice\npokegive Alice pikachu\nwait 1\nAlice /cosmetics\ntick 1\nclick 29 125\ntick 1\n" +
            "click $CELL\nclick $EQUIP\ntick 1\nclick 181 103\nclick $YES\ntick 2\nclose\nAlice sendout 0\nspawnpokemon pikachu 3 64 3\ntick 1\nframe", dir)
        // Alice's sent-out Pikachu is drawn with the cosmetic's texture, while the wild Pikachu
        // spawned beside it keeps the species' own texture.
        assertTrue(run.has("[frame] pokemon#2[Pikachu L10 scale=1.0]: 6 quads atlascore:pokemon_cos/ash_pikachu"), run.text)
        assertTrue(run.has("[frame] pokemon#3[Pikachu L10 scale=1.0]: 6 quads cobblemon:textures/pokemon/pikachu/pikachu.png"), run.text)
    }

    /**
     * Values shared by several tests.
     */
    private companion object {
        /**
         * A cosmetic config whose whole content is a free price.
         */
        val FREE = mapOf("price" to "free")
        /**
         * The default skin texture, used to find the player model's quads in frame dumps.
         */
        const val STEVE = "minecraft:textures/entity/player/wide/steve.png"
        /** The cosmetics screen's first cell, its Equip/Apply button and a modal's Yes, in the console's pixels. */
        const val CELL = "96 43"
        const val EQUIP = "350 205"
        const val YES = "184 135"
    }
}
