package dex.utils

/** Groups a list of purchase-id strings by themselves. */
class PurchaseGrouping(private val source: Iterable<String>) : Grouping<String, String> {
    override fun sourceIterator(): Iterator<String> = source.iterator()
    /**
     * Each id is its own key, so the grouping counts how many times each purchase id occurs.
     */
    override fun keyOf(element: String): String = element
}
