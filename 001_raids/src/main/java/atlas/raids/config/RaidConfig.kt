package atlas.raids.config

/* ── Private helpers ───────────────────────────────────────────────────── */

private val FEATHERS = listOf("health", "muscle", "resist", "genius", "clever", "swift")
    .map { "cobblemon:${it}_feather" }

/**
 * Each bare name expands to a cobblemon item id, e.g. "fire" becomes "cobblemon:fire_stone".
 */
private val EVO_STONES = listOf("fire", "water", "thunder", "leaf", "moon", "sun", "shiny", "dusk", "dawn", "ice")
    .map { "cobblemon:${it}_stone" }

/**
 * Twenty-one names, each mapped to a "cobblemon:<name>_mint" item id for list entries.
 */
private val MINTS = listOf(
    "adamant", "bold", "brave", "calm", "careful", "gentle", "hasty", "impish",
    "jolly", "lax", "lonely", "mild", "modest", "naive", "naughty", "quiet",
    "rash", "relaxed", "sassy", "serious", "timid",
).map { "cobblemon:${it}_mint" }

/**
 * Full item ids already, so these are used as given without mapping.
 */
private val CHOICE_ITEMS = listOf("cobblemon:choice_band", "cobblemon:choice_specs", "cobblemon:choice_scarf")

/** Single-item entry. */
private fun li(item: String, weight: Double, amount: Int = 1) =
    RaidLootEntry(item = item, weight = weight, amount = amount)

/** Random-from-list entry. */
private fun lc(items: List<String>, weight: Double, amount: Int = 1) =
    RaidLootEntry(items = items, weight = weight, amount = amount)
