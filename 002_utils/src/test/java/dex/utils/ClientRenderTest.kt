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
        val image = BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB).apply { for (i in 0 until 16) setRGB(i % 4, i / 4, rgb) }
        val file = dir.resolve("config/atlascore/$path")
        Files.createDirectories(file.parent)
        ImageIO.write(image, "png", file.toFile())
    }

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
        assertTrue(run.lines.contains("[Alice] <[Mod] Ash> hello {hover: Bob}"), run.text)
        assertTrue(run.lines.contains("[Alice] <Alice> hi"), run.text)
        // Bob's client is not the local one: his chat line is printed as the server sent it.
        assertTrue(run.lines.contains("[Bob] <[Mod] Ash> hello"), run.text)
    }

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
        assertFalse(run.has("[screen] item 235,54 to 251,70 1 minecraft:golden_apple"), run.text)
        assertTrue(run.has("[screen] item 235,54 to 251,70 1 cobblemon:oran_berry"), run.text)
    }

    @Test
    fun aChestWithAHiddenTitleIsDrawnWithoutThePlayerInventory() {
        val dir = Launch.files(Files.createTempDirectory("run"), mapOf(
            "config.json" to mapOf("skiesguis" to mapOf("hideInventoryFolders" to listOf("shops"))),
            "../skiesguis/guis/shops/shop.json" to mapOf("title" to "<gold>Shop Menu"),
        ))
        val run = Launch.run("join Alice\ngive Alice golden_apple\nwait 1\nopen Alice chest Shop Menu\nscreen\nopen Alice chest Other\nscreen", dir)
        val screens = run.text.split("[screen] class_476")
        assertTrue(screens[1].contains("generic_54.png from 0,215") && !screens[1].contains("Inventory"), run.text)
        assertFalse(screens[1].contains("minecraft:golden_apple"), run.text)
        assertTrue(screens[2].contains("generic_54.png from 0,126") && screens[2].contains("text 133,110 Inventory"), run.text)
        assertTrue(screens[2].contains("item 133,179 to 149,195 1 minecraft:golden_apple"), run.text)
    }

    @Test
    fun equippedCosmeticsAreDrawnOnTheirPlayersAndHiddenArmorIsNot() {
        val bob = Launch.uuid("Bob").toString()
        val carol = Launch.uuid("Carol").toString()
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
        png(dir, "cosmetics/textures/head/halo/halo.png", 0xFFFFD700.toInt())
        png(dir, "cosmetics/textures/back/wings.png", 0xFFFFFFFF.toInt())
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
        val bobDrawn = run.lines.first { it.startsWith("[frame] Bob: ") }
        assertTrue("6 quads atlascore:cosmetic/halo around" in bobDrawn, run.text)
        assertTrue("2 quads atlascore:cosmetic/wings/layer0 around" in bobDrawn, run.text)
        // The chestplate is hidden, the helmet (the same texture) is drawn alone.
        assertTrue("; 6 quads minecraft:textures/models/armor/diamond_layer_1.png" in bobDrawn, run.text)
        val carolDrawn = run.lines.first { it.startsWith("[frame] Carol: ") }
        assertFalse("elytra" in carolDrawn, run.text)
    }
}
