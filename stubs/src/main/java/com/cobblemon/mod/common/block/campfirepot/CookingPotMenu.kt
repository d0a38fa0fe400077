// Stand-in for Cobblemon's CookingPotMenu: a 3x3 crafting grid, three seasoning slots and the
// player inventory; the active recipe is the one whose ingredients fill the grid.
package com.cobblemon.mod.common.block.campfirepot

import com.cobblemon.mod.common.api.cooking.CookingData
import com.cobblemon.mod.common.item.crafting.CookingPotRecipeBase
import net.minecraft.class_1263
import net.minecraft.class_1661
import net.minecraft.class_1703
import net.minecraft.class_1735
import net.minecraft.class_1799
import net.minecraft.class_2371
import net.minecraft.class_7923
import net.minecraft.class_8786

class CookingPotMenu private constructor(playerInventory: class_1661, container: Container) : class_1703(container, playerInventory.player) {
    constructor(playerInventory: class_1661) : this(playerInventory, Container())

    var currentActiveRecipe: class_8786<CookingPotRecipeBase>? = null

    private class Container : class_1263 {
        val stacks: class_2371<class_1799> = class_2371.method_10213(12, class_1799.field_8037)
        var menu: CookingPotMenu? = null
        override fun method_5439() = stacks.size
        override fun method_5438(slot: Int): class_1799 = stacks[slot]
        override fun method_5447(slot: Int, stack: class_1799) { stacks[slot] = stack }
        override fun method_5431() { menu?.updateRecipe() }
    }

    init {
        container.menu = this
        for (i in 0 until 9) addSlot(class_1735(container, i, 30 + i % 3 * 18, 17 + i / 3 * 18))
        for (i in 0 until 3) addSlot(SeasoningSlot(this, container, 9 + i, 110 + i * 18, 17))
        addPlayerSlots(playerInventory, 8, 84)
    }

    private fun updateRecipe() {
        val grid = (0 until 9).map { slots[it].method_7677() }.filter { !it.method_7960() }
            .map { class_7923.field_41178.method_10221(it.method_7909()) }.sortedBy { it.toString() }
        // In this stub a recipe matches when its sorted ingredient ids equal the filled grid's,
        // with no pattern or count, while Cobblemon looks recipes up through the recipe manager,
        // shaped or shapeless.
        currentActiveRecipe = CookingData.recipes.firstOrNull { it.second.sortedBy { id -> id.toString() } == grid }?.first
    }
}
