/*
 * Pairs a count of top players, three by default, with a loot pool.
 */
package atlas.raids.config

data class TopDamageBonus(
    val topPlayers: Int = 3,
    val pool: LootPool = LootPool()
)
