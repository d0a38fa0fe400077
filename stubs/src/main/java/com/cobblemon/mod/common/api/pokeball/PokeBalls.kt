// Stand-in for Cobblemon's PokeBalls: the balls the project uses, registered as items.
package com.cobblemon.mod.common.api.pokeball

import com.cobblemon.mod.common.item.PokeBallItem
import com.cobblemon.mod.common.pokeball.PokeBall
import net.minecraft.class_2378
import net.minecraft.class_2960
import net.minecraft.class_7923

/**
 * Only these two balls exist here, unlike Cobblemon, which registers its whole set of poké balls.
 */
object PokeBalls {
    @JvmStatic
    val pokeBall: PokeBall = register("poke_ball", 1f)
    @JvmStatic
    val premierBall: PokeBall = register("premier_ball", 1f)

    private fun register(name: String, catchRate: Float): PokeBall {
        val id = class_2960.method_60655("cobblemon", name)
        val ball = PokeBall(id, catchRate)
        class_2378.method_10230(class_7923.field_41178, id, PokeBallItem(ball))
        return ball
    }
}
