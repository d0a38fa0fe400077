// Stand-in for Cobblemon's CookingPotScreen: the cooking pot's slots on its texture.
package com.cobblemon.mod.common.client.gui.cookingpot

import com.cobblemon.mod.common.block.campfirepot.CookingPotMenu
import net.minecraft.class_1661
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_332
import net.minecraft.class_465

class CookingPotScreen(menu: CookingPotMenu, inventory: class_1661, title: class_2561) : class_465<CookingPotMenu>(menu, inventory, title) {
    override fun method_2389(context: class_332, delta: Float, mouseX: Int, mouseY: Int) {
        context.method_25302(TEXTURE, field_2776, field_2800, 0, 0, field_2792, field_2779)
    }

    companion object {
        private val TEXTURE = class_2960.method_60655("cobblemon", "textures/gui/campfirepot/campfire_pot.png")
    }
}
