/*
 * Displays a one-time snapshot of the active raid in a centered panel and lets the player join by
 * clicking the boss icon during PREP. The constructor values never change, and only the countdown
 * moves, computed from the wall clock since the screen opened. Render lays out the panel each
 * frame and stores the icon position, which the hover check and click handler reuse to hit-test
 * the sprite.
 */
package atlas.raids.client

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies
import com.cobblemon.mod.common.item.PokemonItem

import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.minecraft.class_124
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_437

/** Shows the active raid's boss, stars, timer and player count; clicking the boss during PREP joins. */
@Environment(EnvType.CLIENT)
class RaidInfoScreen(
    private val speciesId: String,
    private val stars: Int,
    secondsRemaining: Int,
    private val phaseName: String,
    private val playerCount: Int,
) : class_437(class_2561.method_43470("Active Raid")) {
    override fun method_25421() = false

    private val openedAtMs = System.currentTimeMillis()
    /**
     * Negative times from the payload are clamped to 0, so the countdown then starts at 0:00.
     */
    private val initialSeconds = secondsRemaining.coerceAtLeast(0)
    private val iconStack: class_1799 = buildIcon()
    private val displayName: String = speciesDisplay(speciesId)

    // Layout placed during render so the click handler can hit-test the sprite.
    private val iconSize = 48
    /**
     * These stay 0 until the first render, so a click before then is tested against a box at the
     * top-left corner.
     */
    private var iconX = 0
    private var iconY = 0

    private fun buildIcon(): class_1799 {
        // The namespace is dropped before lookup, and an unknown species gives an empty stack,
        // which renderScaledItem then skips.
        val species = PokemonSpecies.getByName(speciesId.substringAfter(':')) ?: return class_1799.field_8037
        return PokemonItem.from(species, emptySet())
    }

    /** "minecraft:dragonite" -> "Dragonite". */
    private fun speciesDisplay(id: String): String =
        id.substringAfter(':').split('_').joinToString(" ") { p ->
            p.replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() }
        }

    /**
     * Elapsed time is truncated to whole seconds: opened with 90 and read 2.5 s later, elapsed is
     * 2 and 88 is shown, and the result never goes below 0.
     */
    private fun secondsLeft(): Int {
        val elapsed = ((System.currentTimeMillis() - openedAtMs) / 1000L).toInt()
        return (initialSeconds - elapsed).coerceAtLeast(0)
    }

    private fun timeText(): class_2561 {
        val s = secondsLeft()
        val mmss = String.format("%d:%02d", s / 60, s % 60)
        // Any phase other than PREP is shown as time remaining, for example 125 seconds as "2:05
        // remaining".
        val label = if (phaseName == "PREP") "Starts in $mmss" else "$mmss remaining"
        return class_2561.method_43470(label).method_27692(class_124.field_1068)
    }

    override fun method_25394(graphics: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(graphics, mouseX, mouseY, delta)

        val cx = field_22789 / 2
        val panelW = 180
        val panelH = 140
        // The panel is 180 by 140 and centered, so on a 400 by 300 screen x0 is 110 and y0 is 80.
        val x0 = cx - panelW / 2
        val y0 = field_22790 / 2 - panelH / 2
        graphics.method_25294(x0, y0, x0 + panelW, y0 + panelH, 0xC0101018.toInt())
        graphics.method_49601(x0, y0, panelW, panelH, 0xFFFFD700.toInt())

        graphics.method_27534(field_22793, field_22785, cx, y0 + 8, 0xFFFFFF)

        // Pokémon sprite — click to join while still in the PREP phase.
        iconX = cx - iconSize / 2
        // With y0 at 80 the icon sits at 106, and the text rows below it fall at 12-pixel steps
        // from 160 to 208, inside the panel's bottom edge at 220.
        iconY = y0 + 26
        val canJoin = phaseName == "PREP"
        // Hover uses the position just set, so it matches this frame's layout.
        val hovered = isOverIcon(mouseX.toDouble(), mouseY.toDouble())
        if (canJoin) {
            // A hovered icon gets an opaque ring and otherwise a faint one with alpha 0x66, drawn
            // 2 pixels outside the icon.
            val ring = if (hovered) 0xFF55FF55.toInt() else 0x6655FF55
            graphics.method_49601(iconX - 2, iconY - 2, iconSize + 4, iconSize + 4, ring)
        }
        // Items draw at 16 pixels, so 48/16 gives a scale of 3.
        renderScaledItem(graphics, iconStack, iconX, iconY, iconSize / 16f)

        graphics.method_27534(
            field_22793,
            class_2561.method_43470(displayName).method_27695(class_124.field_1075, class_124.field_1067),
            cx,
            iconY + iconSize + 6,
            0xFFFFFF,
        )
        graphics.method_27534(
            field_22793,
            class_2561.method_43470("★".repeat(stars.coerceIn(0, 10))).method_27692(class_124.field_1065),
            cx,
            iconY + iconSize + 18,
            0xFFD700,
        )
        graphics.method_27534(field_22793, timeText(), cx, iconY + iconSize + 30, 0xFFFFFF)
        graphics.method_27534(
            field_22793,
            class_2561.method_43470("Players in raid: $playerCount").method_27692(class_124.field_1080),
            cx,
            iconY + iconSize + 42,
            0xFFFFFF,
        )
        if (canJoin) {
            graphics.method_27534(
                field_22793,
                class_2561.method_43470("Click the Pokémon to join!").method_27695(class_124.field_1060, class_124.field_1067),
                cx,
                iconY + iconSize + 54,
                0xFFFFFF,
            )
        }

        if (hovered) graphics.method_51434(field_22793, tooltipLines(), mouseX, mouseY)
    }

    /**
     * Bounds are inclusive, so the hit box spans 49 pixels each way.
     */
    private fun isOverIcon(mouseX: Double, mouseY: Double): Boolean =
        mouseX >= iconX && mouseX <= iconX + iconSize && mouseY >= iconY && mouseY <= iconY + iconSize

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // The phase is the snapshot taken when the screen opened, so a click still counts as PREP
        // after the countdown reaches 0:00.
        if (button == 0 && phaseName == "PREP" && isOverIcon(mouseX, mouseY)) {
            // If method_1562() returns null no command is sent, but the screen still closes below.
            class_310.method_1551().method_1562()?.method_45730("raids confirmjoin")
            method_25419()
            return true
        }
        return super.method_25402(mouseX, mouseY, button)
    }

    private fun tooltipLines(): List<class_2561> {
        val lines = mutableListOf<class_2561>()
        lines.add(class_2561.method_43470(displayName).method_27695(class_124.field_1075, class_124.field_1067))
        lines.add(class_2561.method_43470("Difficulty: " + "★".repeat(stars.coerceIn(0, 10))).method_27692(class_124.field_1065))
        lines.add(timeText().method_27661().method_27692(class_124.field_1080))
        lines.add(class_2561.method_43470("Players in raid: $playerCount").method_27692(class_124.field_1068))
        lines.add(if (phaseName == "PREP") class_2561.method_43470("Click to join the raid!").method_27692(class_124.field_1060)
                  else class_2561.method_43470("Raid in progress").method_27692(class_124.field_1063))
        return lines
    }

    private fun renderScaledItem(graphics: class_332, stack: class_1799, x: Int, y: Int, scale: Float) {
        if (stack.method_7960()) return
        val matrices = graphics.method_51448()
        // Push before translating and scaling, and pop after drawing, so the transform affects
        // only this item. Drawing at 0,0 lets the translation place it, and the empty-stack return
        // above keeps push and pop paired.
        matrices.method_22903()
        matrices.method_22904(x.toDouble(), y.toDouble(), 0.0)
        matrices.method_22905(scale, scale, 1f)
        graphics.method_51427(stack, 0, 0)
        matrices.method_22909()
    }
}
