// Stand-in for Cobblemon's Species: a name from the stand-in's species list, its standard form
// and base stats (the stand-in gives every species the same base stats); no other forms.
package com.cobblemon.mod.common.pokemon

import net.minecraft.class_2960

class Species(val name: String) {
    val resourceIdentifier: class_2960 = class_2960.method_60655("cobblemon", name.lowercase())
    val standardForm = FormData("Normal")
    val forms: List<FormData> = listOf()
    val baseStat: Int get() = 80

    override fun toString() = name
}

class FormData(val name: String) {
    val aspects: List<String> = listOf()
}
