package atlas.raids.raid

/** Sorts leaderboard entries by value, descending. */
class BroadcastLeaderboardComparator<T> : Comparator<Map.Entry<T, Float>> {
    /**
     * Arguments are swapped so larger values sort first; for example values 3.0 and 7.0 order as
     * 7.0 then 3.0.
     */
    override fun compare(a: Map.Entry<T, Float>, b: Map.Entry<T, Float>): Int =
        compareValues(b.value, a.value)
}
