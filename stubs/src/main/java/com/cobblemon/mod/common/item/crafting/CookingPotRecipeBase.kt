// Stand-in for Cobblemon's CookingPotRecipeBase: the item tag its seasoning slots take.
package com.cobblemon.mod.common.item.crafting

import net.minecraft.class_1792
import net.minecraft.class_6862

open class CookingPotRecipeBase(val seasoningTag: class_6862<class_1792>)
