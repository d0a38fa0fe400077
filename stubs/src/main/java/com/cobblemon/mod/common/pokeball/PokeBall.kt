// Stand-in for Cobblemon's PokeBall: a ball kind with its item.
package com.cobblemon.mod.common.pokeball

import com.cobblemon.mod.common.item.PokeBallItem
import net.minecraft.class_2960
import net.minecraft.class_7923

class PokeBall(val name: class_2960, val catchRate: Float) {
    fun item(): PokeBallItem = class_7923.field_41178.method_10223(name) as PokeBallItem
}
