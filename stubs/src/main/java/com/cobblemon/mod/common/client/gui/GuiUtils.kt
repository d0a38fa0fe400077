// Stand-in for Cobblemon's GUI utilities: drawing a Pokémon's profile model. Cobblemon's models
// are not stood in, so it draws nothing.
package com.cobblemon.mod.common.client.gui

import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState
import com.cobblemon.mod.common.entity.PoseType
import com.cobblemon.mod.common.pokemon.RenderablePokemon
import net.minecraft.class_4587
import org.joml.Quaternionf

fun drawProfilePokemon(
    renderablePokemon: RenderablePokemon,
    matrixStack: class_4587,
    rotation: Quaternionf,
    poseType: PoseType = PoseType.PROFILE,
    state: FloatingState,
    partialTicks: Float,
    applyProfileTransform: Boolean = true,
) {
}
