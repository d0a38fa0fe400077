// Stand-in for Cobblemon's PokeBallItem: throwing creates the ball entity.
package com.cobblemon.mod.common.item

import com.cobblemon.mod.common.entity.pokeball.EmptyPokeBallEntity
import com.cobblemon.mod.common.pokeball.PokeBall
import net.minecraft.class_1792
import net.minecraft.class_1937
import net.minecraft.class_3222

open class PokeBallItem(val pokeBall: PokeBall) : class_1792(class_1792.class_1793()) {
    /** Throws a ball from the player: it is spawned in the world, owned by the player. */
    fun throwPokeBall(world: class_1937, player: class_3222): EmptyPokeBallEntity {
        val ball = EmptyPokeBallEntity(pokeBall, world, player)
        ball.method_5808(player.method_23317(), player.method_23318() + 1.5, player.method_23321(), player.method_36454(), 0f)
        world.method_8649(ball)
        return ball
    }
}
