package dex.utils

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

/**
 * The cosmetic types that exist, with their subtypes. Nodes without subtypes are themselves
 * cosmetic leaves; nodes with subtypes are parents (e.g. `back` has subtypes `wings`/`backpacks`).
 */
object CosmeticTypes {
    /** type → subtypes. An empty list means this node is a single selectable cosmetic. */
    @JvmField
    val TREE: LinkedHashMap<String, List<String>> = linkedMapOf(
        "head"     to emptyList(),
        "back"     to listOf("wings", "backpacks"),
        "armor"    to listOf("helmet", "chestplate", "leggings", "boots"),
        "item"     to listOf("weapons", "tools", "shield"),
        "effects"  to listOf("particles", "glow", "trail"),
        "balloon"  to emptyList(),
        "plushies" to emptyList(),
        "pokemon"  to emptyList(),
    )

    /** Flat list of the selectable leaf paths ("head", "armor/helmet", …). */
    @JvmStatic
    fun leafPaths(): List<String> {
        // Order follows TREE's insertion order, giving "head", "back/wings", "back/backpacks",
        // "armor/helmet", and so on.
        val out = ArrayList<String>()
        for ((type, subs) in TREE) {
            // Parents contribute only their subtypes, never themselves: "back" yields "back/wings"
            // and "back/backpacks" but no "back".
            if (subs.isEmpty()) out.add(type) else subs.forEach { out.add("$type/$it") }
        }
        return out
    }
}
