// Stand-in for Cobblemon's RenderablePokemon: what a Pokémon model is drawn from.
package com.cobblemon.mod.common.pokemon

import net.minecraft.class_1799

class RenderablePokemon(val species: Species, val aspects: Set<String>, val heldItem: class_1799 = class_1799.field_8037)
