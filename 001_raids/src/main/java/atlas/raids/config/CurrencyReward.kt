/*
 * Holds a currency id with a min and max bound, e.g. 1000 and 3000.
 */
package atlas.raids.config

data class CurrencyReward(val currency: String = "", val min: Int = 0, val max: Int = 0)
