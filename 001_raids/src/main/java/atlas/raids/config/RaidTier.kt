/*
 * Describes one raid tier as an immutable value where every field has a default, nesting stat
 * multipliers, rewards, loot and a top-damage bonus.
 */
package atlas.raids.config

/**
 * As a data class, copy() can override single fields.
 */
data class RaidTier(
    val name: String = "Tier",
    val weight: Double = 1.0,
    val manualOnly: Boolean = false,
    val stars: Int = 1,
    val level: Int = 50,
    val minPerfectIvs: Int = 0,
    val healthMultiplier: Double = 10.0,
    val shinyChance: Double = 0.00028835,
    val statMultipliers: StatMultipliers = StatMultipliers(),
    val currency: List<CurrencyReward> = emptyList(),
    val guaranteedItems: List<GuaranteedItem> = emptyList(),
    val loot: LootPool = LootPool(),
    val topDamageBonus: TopDamageBonus = TopDamageBonus(),
    val pokemon: List<String> = emptyList()
)
