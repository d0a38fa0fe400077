/*
 * Holds multipliers for six stats, each defaulting to 1.0.
 */
package atlas.raids.config

data class StatMultipliers(
    val hp: Double = 1.0,
    val attack: Double = 1.0,
    val defence: Double = 1.0,
    val special_attack: Double = 1.0,
    val special_defence: Double = 1.0,
    val speed: Double = 1.0
)
