// Stand-in for Cobblemon's items: the item ids in the stand-in's plain list (cobblemon-items.txt),
// registered as plain items, and the poké balls.
package com.cobblemon.mod.common

import com.cobblemon.mod.common.api.pokeball.PokeBalls
import net.minecraft.class_1792
import net.minecraft.class_2378
import net.minecraft.class_2960
import net.minecraft.class_7923

object CobblemonItems {
    init {
        PokeBalls.pokeBall
        CobblemonItems::class.java.getResourceAsStream("/cobblemon-items.txt")!!.bufferedReader().readLines()
            .map { it.trim() }.filter { it.isNotEmpty() }
            .forEach { class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("cobblemon", it), class_1792(class_1792.class_1793())) }
    }

    @JvmStatic
    fun register() {
    }
}
