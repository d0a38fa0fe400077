// Stand-in for Cobblemon's SeasoningSlot: takes what the active recipe's seasoning tag holds.
package com.cobblemon.mod.common.block.campfirepot

import net.minecraft.class_1263
import net.minecraft.class_1735
import net.minecraft.class_1799

class SeasoningSlot(val menu: CookingPotMenu, container: class_1263, slot: Int, x: Int, y: Int) : class_1735(container, slot, x, y) {
    override fun method_7680(stack: class_1799): Boolean {
        val recipe = menu.currentActiveRecipe?.comp_1933() ?: return false
        return stack.method_31573(recipe.seasoningTag) && super.method_7680(stack)
    }
}
