package atlas.raids.util

import net.minecraft.class_124
import net.minecraft.class_2558
import net.minecraft.class_2561
import net.minecraft.class_2568
import net.minecraft.class_2583
import net.minecraft.class_5250

/**
 * The [RaidText] object provides a centralized suite of text-formatting utilities
 * for the Raids system.
 *
 * ### Design Goals:
 * - **Centralized Branding:** All raid messages are tagged with a unified bold `[Raids]` prefix.
 * - **Visual Clarity:** Uses star characters to represent difficulty tiers
 *   and provides clean string formatting for species identifiers.
 * - **Interactive Context:** Announcements and reminders include a clickable element
 *   that runs the raid info command.
 */
object RaidText {

    /**
     * The branded prefix prepended to all raid-related messages, styled bold.
     */
    private val PREFIX: class_2561 =
        class_2561.method_43470("[Raids] ").method_27695(class_124.field_1065, class_124.field_1067)

    /**
     * Generates a string representing the difficulty of a raid using star characters.
     *
     * @param count The number of stars to display, clamped to 0..10.
     * @return A string consisting of the specified number of star glyphs ("★").
     */
    fun stars(count: Int): String = "★".repeat(count.coerceIn(0, 10))

    /**
     * Transforms a raid identifier (Identifier.toString format) into a human-readable
     * species name by stripping the namespace and capitalizing each underscore-separated part.
     *
     * @param id The raw species identifier.
     * @return A capitalized, readable string (e.g., "minecraft:wither_skeleton" -> "Wither Skeleton").
     */
    fun speciesName(id: String): String =
        id.substringAfter(':')
            .split('_')
            .joinToString(" ") { part ->
                part.replaceFirstChar { if (it.isLowerCase()) it.titlecase() else it.toString() }
            }

    /**
     * Decorates a component with the standard raid system prefix.
     *
     * @param message The message content to be announced.
     * @return A composite component containing the branded prefix and the provided message.
     */
    fun system(message: class_2561): class_5250 =
        class_2561.method_43473().method_10852(PREFIX).method_10852(message)

    /**
     * Decorates a formatted string with the standard raid system prefix,
     * applying the specified formatting codes to the string.
     *
     * @param text Message text to format and prefix.
     * @param formats Optional formatting codes to apply to the text before prefixing.
     * @return A composite component containing the branded prefix and the formatted text.
     */
    fun system(text: String, vararg formats: class_124): class_5250 =
        system(class_2561.method_43470(text).method_27695(*formats))

    /**
     * Generates the announcement sent when a raid is forming.
     *
     * @param species Raid species identifier.
     * @param stars Number of difficulty stars.
     * @return The final, styled announcement component.
     */
    fun announce(species: String, stars: Int): class_5250 {
        // The body carries the base color, so the literal text, the "!  " separator and any child
        // without its own color inherit it; the species part overrides it with its own formats,
        // and the button sets its own color and bold in its style. Stars are clamped by stars(),
        // so a count of 15 still shows ten glyphs and a negative count shows none. The species
        // goes through speciesName(), so "minecraft:wither_skeleton" is shown as "Wither
        // Skeleton", and an id without a colon is used whole.
        val body = class_2561.method_43470("A " + stars(stars) + " raid is forming: ")
            .method_27692(class_124.field_1054)
            .method_10852(
                class_2561.method_43470(speciesName(species))
                    .method_27695(class_124.field_1075, class_124.field_1067)
            )
            .method_10852(class_2561.method_43470("!  "))
            .method_10852(viewButton())
        // The prefix is added last and as a sibling of the body, so the body's base color never
        // reaches it; system() starts from an empty component, which keeps the prefix's own bold
        // style separate from the message. Each call builds a new tree, and PREFIX is only
        // appended, so the shared prefix is reused across messages without being changed by them.
        return system(body)
    }

    /**
     * Generates the reminder sent before a raid begins.
     *
     * @param timeText Time remaining text.
     * @return The final, styled reminder component.
     */
    fun reminder(timeText: String): class_5250 =
        system(
            class_2561.method_43470("Raid begins in $timeText! ").method_27692(class_124.field_1054)
                .method_10852(viewButton())
        )

    /**
     * Generates a bold clickable button component that runs the "/raids info" command when clicked.
     *
     * @return A styled and interactive component for in-chat navigation.
     */
    private fun viewButton(): class_2561 =
        class_2561.method_43470("[View]").method_27696(
            class_2583.field_24360.method_10977(class_124.field_1060)
                .method_10982(true)
                .method_10958(class_2558(class_2558.class_2559.field_11750, "/raids info"))
                .method_10949(class_2568(class_2568.class_5247.field_24342, class_2561.method_43470("Click to view the raid and join")))
        )
}
