// Stand-in for Cobblemon's FishingBaitTooltipGenerator: a fishing bait's class line, then its effects.
package com.cobblemon.mod.common.client.tooltips

import com.cobblemon.mod.common.api.cooking.CookingData
import net.minecraft.class_1799
import net.minecraft.class_2561

object FishingBaitTooltipGenerator : TooltipGenerator() {
    override fun generateCategoryTooltip(stack: class_1799, lines: MutableList<class_2561>): MutableList<class_2561>? =
        if (CookingData.baitEffects(stack).isEmpty()) null else mutableListOf(class_2561.method_43469("cobblemon.item_class.fishing_bait"))

    override fun generateAdditionalTooltip(stack: class_1799, lines: MutableList<class_2561>): MutableList<class_2561>? {
        val effects = CookingData.baitEffects(stack)
        if (effects.isEmpty()) return null
        return (listOf(class_2561.method_43469("cobblemon.fishing_bait_effect_header")) +
            effects.map { class_2561.method_43469("cobblemon.fishing_bait_effects.$it.tooltip") }).toMutableList()
    }
}
