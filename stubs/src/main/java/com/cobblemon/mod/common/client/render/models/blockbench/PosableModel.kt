// Stand-in for Cobblemon's PosableModel: a Pokémon's model, drawn as one box of six quads.
package com.cobblemon.mod.common.client.render.models.blockbench

import net.minecraft.class_4587
import net.minecraft.class_4588
import net.minecraft.class_630

open class PosableModel {
    var profileScale = 1F
    private val body = class_630(0f, 0f, 0f, -4f, 0f, -4f, 4f, 8f, 4f)

    fun render(matrices: class_4587, vertices: class_4588, light: Int, overlay: Int) = body.render(matrices, vertices, light, overlay)
}
