package atlas.raids.catching

import atlas.raids.ext.RaidBallEntity
import atlas.raids.raid.RaidManager

import com.cobblemon.mod.common.api.Priority
import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.events.pokeball.PokemonCatchRateEvent
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent

/**
 * Scales the catch rate of raid balls thrown at the current raid's boss copies, and reports
 * captures to the current raid.
 */
object CaptureHandler {
    fun register() {
        CobblemonEvents.POKEMON_CATCH_RATE.subscribe(Priority.NORMAL) { event -> handleCatchRate(event) }
        CobblemonEvents.POKEMON_CAPTURED.subscribe(Priority.NORMAL) { event -> handleCaptured(event) }
    }

    // Only raid balls thrown at a copy of the current raid's boss get the configured multiplier.
    private fun handleCatchRate(event: PokemonCatchRateEvent) {
        val raid = RaidManager.current ?: return
        if (!raid.isCopy(event.pokemonEntity)) return
        // The ball entity is cast through Any because the raid-ball accessor is only reachable
        // through the RaidBallEntity interface; any other ball leaves the rate untouched.
        val pokeBall = (event.pokeBallEntity as Any) as? RaidBallEntity ?: return
        if (!pokeBall.atlasraids_isRaidBall()) return
        val mult = RaidManager.config.raidBallCatchRateMultiplier.toFloat()
        // A multiplier of exactly 1 is skipped so the event is not rewritten needlessly; 0.5
        // halves the rate and 2 doubles it.
        if (mult != 1f) event.catchRate = event.catchRate * mult
    }

    private fun handleCaptured(event: PokemonCapturedEvent) {
        // Every capture is forwarded with the caught Pokemon while a raid is active; the raid
        // itself decides whether it was one of its copies.
        RaidManager.current?.onCopyCaptured(event.player, event.pokemon)
    }
}
