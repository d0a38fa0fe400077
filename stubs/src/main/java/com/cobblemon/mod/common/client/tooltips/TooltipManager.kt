// Stand-in for Cobblemon's TooltipManager: each generator's class lines, then its further lines,
// added to item tooltips (registered by the client's start).
package com.cobblemon.mod.common.client.tooltips

import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback
import net.minecraft.class_1799
import net.minecraft.class_2561

object TooltipManager {
    private val generators = listOf(FishingBaitTooltipGenerator, SeasoningTooltipGenerator)

    fun register() = ItemTooltipCallback.EVENT.register(::addTooltips)

    private fun addTooltips(stack: class_1799, lines: MutableList<class_2561>) {
        generators.forEach { it.generateCategoryTooltip(stack, lines)?.let(lines::addAll) }
        generators.forEach { it.generateAdditionalTooltip(stack, lines)?.let(lines::addAll) }
    }
}
