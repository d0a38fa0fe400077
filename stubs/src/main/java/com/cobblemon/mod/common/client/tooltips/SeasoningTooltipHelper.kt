// Stand-in for Cobblemon's seasoning tooltip helpers: the bait effect lines of a seasoning.
package com.cobblemon.mod.common.client.tooltips

import com.cobblemon.mod.common.api.cooking.CookingData
import net.minecraft.class_1799
import net.minecraft.class_2561

fun generateAdditionalBaitEffectTooltip(stack: class_1799): MutableList<class_2561> {
    val effects = CookingData.baitEffects(stack)
    if (effects.isEmpty()) return mutableListOf()
    return (listOf(class_2561.method_43469("cobblemon.seasoning_bait_effect_info_header")) +
        effects.map { class_2561.method_43469("cobblemon.fishing_bait_effects.$it.tooltip") }).toMutableList()
}
