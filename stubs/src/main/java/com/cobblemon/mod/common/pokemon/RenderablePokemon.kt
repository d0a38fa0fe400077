// Stand-in for Cobblemon's RenderablePokemon: what is needed to draw a Pokémon.
package com.cobblemon.mod.common.pokemon

import net.minecraft.class_1799

data class RenderablePokemon(var species: Species, var aspects: Set<String>, var heldItem: class_1799 = class_1799.field_8037)
