// Part of the stand-in launcher: the `battle <name> move|item|hit|showdown` lines, standing for the
// battle engine's own work in that player's battle. A choice goes through its action response's
// isValid (a refusal is told to the player), then the wild side's AI chooses; a hit takes hp from the
// opposing active Pokémon and sends the health update to the player actors as Cobblemon does; a
// showdown line runs through the instruction Cobblemon runs for it. A side at 0 hp ends the battle.
package standin

import com.cobblemon.mod.common.api.battles.interpreter.BattleMessage
import com.cobblemon.mod.common.api.battles.model.PokemonBattle
import com.cobblemon.mod.common.battles.ActiveBattlePokemon
import com.cobblemon.mod.common.battles.BagItemActionResponse
import com.cobblemon.mod.common.battles.BattleRegistry
import com.cobblemon.mod.common.battles.HealItemActionResponse
import com.cobblemon.mod.common.battles.InBattleMove
import com.cobblemon.mod.common.battles.MoveActionResponse
import com.cobblemon.mod.common.battles.ShowdownActionResponse
import com.cobblemon.mod.common.battles.ShowdownMoveset
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor
import com.cobblemon.mod.common.battles.ai.RandomBattleAI
import com.cobblemon.mod.common.battles.interpreter.instructions.BoostInstruction
import com.cobblemon.mod.common.battles.interpreter.instructions.ClearAllBoostInstruction
import com.cobblemon.mod.common.battles.interpreter.instructions.CureStatusInstruction
import com.cobblemon.mod.common.battles.interpreter.instructions.SetBoostInstruction
import com.cobblemon.mod.common.battles.interpreter.instructions.StatusInstruction
import com.cobblemon.mod.common.battles.runner.ShowdownService
import com.cobblemon.mod.common.exception.IllegalActionChoiceException
import com.cobblemon.mod.common.net.messages.client.battle.BattleHealthChangePacket
import net.minecraft.class_124
import net.minecraft.class_2561
import net.minecraft.class_3222

object BattleLines {
    private val HEAL_ITEMS = Regex("potion|full_restore|full_heal|revive|ether|elixir")

    @JvmStatic
    fun run(words: Array<String>) {
        val player = Game.player(words[1])
        val battle = BattleRegistry.battles.firstOrNull { b -> b.actors.any { it is PlayerBattleActor && it.uuid == player.method_5667() } }
        if (battle == null) {
            Console.print("[console] ${words[1]} is not in a battle")
            return
        }
        val mine = battle.side1.activePokemon.first { it.actor.uuid == player.method_5667() }
        val theirs = battle.side2.activePokemon.first()
        when (words[2]) {
            "move" -> choose(player, battle, mine, theirs, MoveActionResponse(words[3], theirs.getPNX()))
            "item" -> {
                val item = words[3]
                choose(player, battle, mine, theirs,
                    if (HEAL_ITEMS.containsMatchIn(item)) HealItemActionResponse(item, mine.getPNX()) else BagItemActionResponse(item, theirs.getPNX()))
            }
            "hit" -> hit(battle, theirs, words[3].toInt())
            "showdown" -> instruction(battle, words.drop(3).joinToString(" "))
        }
    }

    private fun moveset(active: ActiveBattlePokemon) =
        ShowdownMoveset(active.battlePokemon!!.effectedPokemon.moveSet.map { InBattleMove.of(it) })

    private fun choose(player: class_3222, battle: PokemonBattle, mine: ActiveBattlePokemon, theirs: ActiveBattlePokemon, response: ShowdownActionResponse) {
        try {
            if (!response.isValid(mine, moveset(mine), false)) {
                player.method_43496(class_2561.method_43470("That choice is not valid.").method_27692(class_124.field_1061))
                return
            }
        } catch (e: IllegalActionChoiceException) {
            player.method_43496(class_2561.method_43470(e.message ?: "").method_27692(class_124.field_1061))
            return
        }
        // The wild side chooses here at once; in Cobblemon its AI answers when Showdown sends that
        // side a request.
        val ai = RandomBattleAI().choose(theirs, battle, battle.side2, moveset(theirs), false)
        ShowdownService.service.send(battle.battleId,
            arrayOf(">${mine.actor.showdownId} ${response.toShowdownString()}", ">${theirs.actor.showdownId} ${ai.toShowdownString()}"))
    }

    private fun hit(battle: PokemonBattle, target: ActiveBattlePokemon, hp: Int) {
        val pokemon = target.battlePokemon!!.effectedPokemon
        pokemon.currentHealth = pokemon.currentHealth - hp
        val packet = BattleHealthChangePacket(target.getPNX(), pokemon.currentHealth.toFloat() / pokemon.maxHealth)
        battle.actors.filterIsInstance<PlayerBattleActor>().forEach { it.sendUpdate(packet) }
        // Ends at once even if the side has other Pokémon left, where a Showdown battle switches
        // in the next one after a faint.
        if (pokemon.currentHealth <= 0) battle.end()
    }

    private fun instruction(battle: PokemonBattle, line: String) {
        val message = BattleMessage(line)
        // Only these six Showdown line kinds run; Cobblemon's interpreter also handles many
        // others, such as damage, switches and faints.
        val instruction = when (line.trim().removePrefix("|").substringBefore('|')) {
            "-boost" -> BoostInstruction(message, true)
            "-unboost" -> BoostInstruction(message, false)
            "-setboost" -> SetBoostInstruction(message)
            "-clearallboost" -> ClearAllBoostInstruction(message)
            "-status" -> StatusInstruction(message)
            "-curestatus" -> CureStatusInstruction(message)
            else -> return Console.print("[console] Unknown battle line: $line")
        }
        instruction.invoke(battle)
    }
}
