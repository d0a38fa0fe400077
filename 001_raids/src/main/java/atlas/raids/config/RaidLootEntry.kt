/*
 * Holds a single item id, an item list, a weight and an amount.
 */
package atlas.raids.config

data class RaidLootEntry(
    val item: String = "",
    val items: List<String> = emptyList(),
    val weight: Double = 1.0,
    val amount: Int = 1,
)
