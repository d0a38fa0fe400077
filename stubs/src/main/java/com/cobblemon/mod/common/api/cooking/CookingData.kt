// Part of the Cobblemon stand-in: its cooking pot recipes, seasoning item tags and spawn bait
// effects, read from the plain list cobblemon-cooking.txt (the real mod reads them from its data).
package com.cobblemon.mod.common.api.cooking

import com.cobblemon.mod.common.item.crafting.CookingPotRecipeBase
import net.minecraft.class_1799
import net.minecraft.class_2960
import net.minecraft.class_6862
import net.minecraft.class_7923
import net.minecraft.class_7924
import net.minecraft.class_8786

object CookingData {
    val recipes = mutableListOf<Pair<class_8786<CookingPotRecipeBase>, List<class_2960>>>()
    /** Item id to the spawn bait effects it has. */
    val baitEffects = mutableMapOf<class_2960, List<String>>()

    fun load() {
        CookingData::class.java.getResourceAsStream("/cobblemon-cooking.txt")!!.bufferedReader().readLines()
            .map { it.trim().split(" ") }.filter { it.size > 2 && !it[0].startsWith("#") }.forEach { w ->
                val ids = w.drop(2).map { class_2960.method_60654(it) }
                when (w[0]) {
                    "tag" -> ids.forEach { class_7923.field_41178.tag(class_2960.method_60654(w[1])).add(class_7923.field_41178.method_10223(it)) }
                    "recipe" -> recipes += class_8786<CookingPotRecipeBase>(class_2960.method_60654(w[1]),
                        CookingPotRecipeBase(class_6862.method_40092(class_7924.field_41197, ids[0]))) to ids.drop(1)
                    "bait" -> baitEffects[class_2960.method_60654(w[1])] = w.drop(2)
                }
            }
    }

    fun baitEffects(stack: class_1799): List<String> = baitEffects[class_7923.field_41178.method_10221(stack.method_7909())] ?: emptyList()
}
