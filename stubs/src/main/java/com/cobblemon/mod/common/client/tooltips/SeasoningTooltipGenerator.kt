// Stand-in for Cobblemon's SeasoningTooltipGenerator: a bait seasoning's class and header lines,
// then its bait effects.
package com.cobblemon.mod.common.client.tooltips

import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_6862
import net.minecraft.class_7924

object SeasoningTooltipGenerator : TooltipGenerator() {
    private val baitSeasoning = class_6862.method_40092(class_7924.field_41197, class_2960.method_60655("cobblemon", "recipe_filters/bait_seasoning"))

    override fun generateCategoryTooltip(stack: class_1799, lines: MutableList<class_2561>): MutableList<class_2561>? =
        if (!stack.method_31573(baitSeasoning)) null
        else mutableListOf(class_2561.method_43469("cobblemon.item_class.bait_effect_seasoning"), class_2561.method_43469("cobblemon.seasoning_bait_effect_header"))

    override fun generateAdditionalTooltip(stack: class_1799, lines: MutableList<class_2561>): MutableList<class_2561>? =
        if (stack.method_31573(baitSeasoning)) generateAdditionalBaitEffectTooltip(stack) else null
}
