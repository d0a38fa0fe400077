/*
 * Pairs a roll count with weighted entries; defaults are one roll, no entries.
 */
package atlas.raids.config

data class LootPool(val rolls: Int = 1, val entries: List<RaidLootEntry> = emptyList())
