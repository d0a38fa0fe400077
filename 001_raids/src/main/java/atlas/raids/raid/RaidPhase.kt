package atlas.raids.raid

/** Lifecycle phases of a single raid instance. */
enum class RaidPhase {
    /**
     * Phases are listed in the order a raid moves through them.
     */
    PREP,

    BATTLE,

    REWARD_PREP,

    CATCH,

    /**
     * Final phase; a closed instance is removed by RaidManager on its next tick.
     */
    CLOSED,
}
