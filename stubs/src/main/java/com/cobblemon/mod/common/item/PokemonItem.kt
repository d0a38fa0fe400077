// Stand-in for Cobblemon's PokemonItem: the pokemon_model item, whose stacks show a species.
package com.cobblemon.mod.common.item

import com.cobblemon.mod.common.pokemon.Species
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_2378
import net.minecraft.class_2960
import net.minecraft.class_7923

class PokemonItem : class_1792(class_1792.class_1793()) {
    companion object {
        private val MODEL = class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("cobblemon", "pokemon_model"), PokemonItem())

        /** A stack of the model item for the species; the stand-in keeps no species or aspects on it. */
        @JvmStatic
        fun from(species: Species, aspects: Set<String>): class_1799 = class_1799(MODEL)
    }
}
