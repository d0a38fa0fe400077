// Stand-in for Cobblemon's Species: a name from the stand-in's species list, its standard form (no
// other forms) and base stats (the stand-in gives every species the same base stats).
package com.cobblemon.mod.common.pokemon

import net.minecraft.class_2960

class Species(val name: String) {
    val resourceIdentifier: class_2960 = class_2960.method_60655("cobblemon", name.lowercase())
    val standardForm = FormData("Normal")
    val forms: List<FormData> = emptyList()
    val baseStat: Int get() = 80

    override fun toString() = name
}

class FormData(val name: String, val aspects: List<String> = emptyList())
