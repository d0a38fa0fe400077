// Stand-in for Cobblemon's drawProfilePokemon: a Pokémon's model drawn into the GUI, with the
// texture for its aspects, into the client's entity vertex consumers.
package com.cobblemon.mod.common.client.gui

import com.cobblemon.mod.common.client.render.models.blockbench.PosableState
import com.cobblemon.mod.common.client.render.models.blockbench.repository.VaryingModelRepository
import com.cobblemon.mod.common.entity.PoseType
import com.cobblemon.mod.common.pokemon.RenderablePokemon
import net.minecraft.class_1921
import net.minecraft.class_310
import net.minecraft.class_4587
import net.minecraft.class_4608
import org.joml.Quaternionf

fun drawProfilePokemon(
    renderablePokemon: RenderablePokemon,
    matrixStack: class_4587,
    rotation: Quaternionf,
    poseType: PoseType = PoseType.PROFILE,
    state: PosableState,
    partialTicks: Float,
    scale: Float = 20F,
    applyProfileTransform: Boolean = true,
) {
    val species = renderablePokemon.species.resourceIdentifier
    state.currentAspects = renderablePokemon.aspects
    // This stub ignores poseType and partialTicks, while Cobblemon poses and animates the model
    // with them before drawing.
    val model = VaryingModelRepository.getPoser(species, state)
    val texture = VaryingModelRepository.getTexture(species, state)
    matrixStack.method_22903()
    matrixStack.method_22905(scale, scale, -scale)
    if (applyProfileTransform) matrixStack.method_22905(model.profileScale, model.profileScale, model.profileScale)
    matrixStack.method_22907(rotation)
    val immediate = class_310.method_1551().method_22940().method_23000()
    model.render(matrixStack, immediate.getBuffer(class_1921.method_23578(texture)), 0xF000F0, class_4608.field_21444)
    immediate.method_22993()
    matrixStack.method_22909()
}
