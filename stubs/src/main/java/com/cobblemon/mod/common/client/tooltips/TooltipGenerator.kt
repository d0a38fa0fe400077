// Stand-in for Cobblemon's TooltipGenerator: lines a generator adds to an item's tooltip (null: none).
package com.cobblemon.mod.common.client.tooltips

import net.minecraft.class_1799
import net.minecraft.class_2561

abstract class TooltipGenerator {
    open fun generateCategoryTooltip(stack: class_1799, lines: MutableList<class_2561>): MutableList<class_2561>? = null

    open fun generateAdditionalTooltip(stack: class_1799, lines: MutableList<class_2561>): MutableList<class_2561>? = null
}
