// Stand-in for Cobblemon's Pokemon: species, level, IVs, shiny, aspects, health, stats (from the
// usual stat formula), scale, persistent data, its state in the world, clone.
package com.cobblemon.mod.common.pokemon

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies
import com.cobblemon.mod.common.api.pokemon.stats.Stat
import com.cobblemon.mod.common.api.pokemon.stats.Stats
import com.cobblemon.mod.common.pokemon.activestate.InactivePokemonState
import com.cobblemon.mod.common.pokemon.activestate.PokemonState
import com.cobblemon.mod.common.pokemon.activestate.SentOutState
import java.util.UUID
import net.minecraft.class_2487
import net.minecraft.class_2561
import net.minecraft.class_5455

open class Pokemon {
    var uuid: UUID = UUID.randomUUID()
    var species: Species = PokemonSpecies.species.first()
    var form: FormData = species.standardForm
    var level: Int = 1
    var shiny: Boolean = false
    var nickname: class_2561? = null
    val ivs: MutableMap<Stat, Int> = Stats.entries.associateWithTo(mutableMapOf()) { 0 }
    var forcedAspects: Set<String> = setOf()
    val aspects: Set<String> get() = forcedAspects + (if (shiny) setOf("shiny") else emptySet())
    val persistentData = class_2487()
    var scaleModifier: Float = 1f
    var state: PokemonState = InactivePokemonState()
    val moveSet: MutableList<String> = mutableListOf("tackle", "growl", "quickattack", "protect")
    var currentHealth: Int = 0
        set(value) { field = value.coerceIn(0, maxHealth) }

    val maxHealth: Int get() = getStat(Stats.HP)
    val entity get() = (state as? SentOutState)?.entity

    /** The stat at this level and IV: HP = (2B + IV) * L / 100 + L + 10, others (2B + IV) * L / 100 + 5. */
    fun getStat(stat: Stat): Int {
        val base = (2 * species.baseStat + (ivs[stat] ?: 0)) * level / 100
        return if (stat == Stats.HP) base + level + 10 else base + 5
    }

    fun isFainted() = currentHealth <= 0

    fun heal() {
        currentHealth = maxHealth
    }

    /** Takes the Pokémon back from the world if it is sent out. */
    fun recall() {
        val out = state as? SentOutState ?: return
        if (!out.entity.method_31481()) out.entity.method_31472()
        state = InactivePokemonState()
    }

    /**
     * Ignores useJSON and registryAccess and leaves moveSet and state at their defaults; Cobblemon
     * clones through a full save and load.
     */
    fun clone(useJSON: Boolean = true, registryAccess: class_5455? = null): Pokemon {
        val copy = Pokemon()
        copy.uuid = uuid
        copy.species = species
        copy.form = form
        copy.level = level
        copy.shiny = shiny
        copy.nickname = nickname
        copy.ivs.putAll(ivs)
        copy.forcedAspects = forcedAspects
        copy.persistentData.copyFrom(persistentData)
        copy.scaleModifier = scaleModifier
        copy.currentHealth = currentHealth
        return copy
    }

    override fun toString() = "${species.name} L$level"
}
