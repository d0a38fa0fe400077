// Stand-in for Cobblemon's PosableState: the aspects and age a model is posed with.
package com.cobblemon.mod.common.client.render.models.blockbench

abstract class PosableState {
    open var currentAspects: Set<String> = emptySet()
    var age = 0

    fun updateAge(age: Int) {
        this.age = age
    }
}
