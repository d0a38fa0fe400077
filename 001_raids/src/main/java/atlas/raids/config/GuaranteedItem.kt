/*
 * Holds an item id and stack amount for a tier's guaranteedItems list.
 */
package atlas.raids.config

data class GuaranteedItem(val item: String = "", val amount: Int = 1)
