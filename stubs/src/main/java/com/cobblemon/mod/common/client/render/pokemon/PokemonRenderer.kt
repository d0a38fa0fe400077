// Stand-in for Cobblemon's PokemonRenderer: a Pokémon entity's model with the texture for its aspects.
package com.cobblemon.mod.common.client.render.pokemon

import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState
import com.cobblemon.mod.common.client.render.models.blockbench.repository.VaryingModelRepository
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import net.minecraft.class_1921
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_4608
import net.minecraft.class_898

class PokemonRenderer : class_898.Renderer<PokemonEntity> {
    override fun render(entity: PokemonEntity, yaw: Float, tickDelta: Float, matrices: class_4587, vertexConsumers: class_4597, light: Int) {
        val species = entity.pokemon.species.resourceIdentifier
        // This stub makes a fresh state for each render, so no posing carries over, while
        // Cobblemon keeps a posing state on the entity.
        val state = FloatingState().also { it.currentAspects = entity.pokemon.aspects }
        val texture = VaryingModelRepository.getTexture(species, state)
        VaryingModelRepository.getPoser(species, state).render(matrices, vertexConsumers.getBuffer(class_1921.method_23578(texture)), light, class_4608.field_21444)
    }
}
