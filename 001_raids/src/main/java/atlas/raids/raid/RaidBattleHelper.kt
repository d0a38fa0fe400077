package atlas.raids.raid

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.api.battles.model.PokemonBattle
import com.cobblemon.mod.common.battles.BattleBuilder
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import net.minecraft.class_3222

/**
 * Starts Cobblemon PvE battles against raid entities and returns the started
 * [PokemonBattle], or null when the battle could not be started.
 */
object RaidBattleHelper {

    fun startBossBattle(
        player: class_3222,
        bossEntity: PokemonEntity,
    ): PokemonBattle? {
        // ifSuccessful runs its callback only when the battle started, so result stays null on any
        // failure and callers must handle that.
        var result: PokemonBattle? = null
        // The boss fight allows five times the usual flee distance.
        BattleBuilder.pve(
            player,
            bossEntity,
            cloneParties = false,
            healFirst = false,
            fleeDistance = Cobblemon.config.defaultFleeDistance * 5f,
        ).ifSuccessful { battle -> result = battle }
        return result
    }

    fun startCopyBattle(
        player: class_3222,
        copyEntity: PokemonEntity,
    ): PokemonBattle? {
        var result: PokemonBattle? = null
        // Unlike the boss fight, no flee distance is passed here, so the builder's own default
        // applies.
        BattleBuilder.pve(
            player,
            copyEntity,
            cloneParties = false,
            healFirst = false,
        ).ifSuccessful { battle -> result = battle }
        return result
    }
}
