// Stand-in for Cobblemon's VaryingModelRepository: a species' model and its texture for the posed
// aspects (cobblemon:textures/pokemon/<species>/<species>[_shiny].png).
package com.cobblemon.mod.common.client.render.models.blockbench.repository

import com.cobblemon.mod.common.client.render.models.blockbench.PosableModel
import com.cobblemon.mod.common.client.render.models.blockbench.PosableState
import net.minecraft.class_2960

object VaryingModelRepository {
    private val posers = mutableMapOf<class_2960, PosableModel>()

    fun getPoser(name: class_2960, state: PosableState): PosableModel = posers.getOrPut(name) { PosableModel() }

    /**
     * In this stub the path is built for any species and is never null, while Cobblemon falls back
     * to a substitute texture.
     */
    fun getTexture(name: class_2960, state: PosableState): class_2960 = getTextureNoSubstitute(name, state)!!

    fun getTextureNoSubstitute(name: class_2960, state: PosableState): class_2960? {
        val path = name.method_12832()
        return class_2960.method_60655(name.namespace, "textures/pokemon/$path/$path" + (if ("shiny" in state.currentAspects) "_shiny" else "") + ".png")
    }
}
