// Stand-in for Cobblemon's FloatingState: the pose state of a model drawn outside the world.
package com.cobblemon.mod.common.client.render.models.blockbench

class FloatingState {
    var age = 0

    fun updateAge(age: Int) {
        this.age = age
    }
}
