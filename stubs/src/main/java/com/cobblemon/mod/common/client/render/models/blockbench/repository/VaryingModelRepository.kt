// Stand-in for Cobblemon's VaryingModelRepository: the species' models, all with the defaults.
package com.cobblemon.mod.common.client.render.models.blockbench.repository

import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState
import com.cobblemon.mod.common.client.render.models.blockbench.PosableModel
import net.minecraft.class_2960

object VaryingModelRepository {
    fun getPoser(name: class_2960, state: FloatingState): PosableModel = PosableModel()
}
