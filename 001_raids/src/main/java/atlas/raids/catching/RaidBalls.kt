package atlas.raids.catching

import atlas.raids.item.ModComponents

import com.cobblemon.mod.common.api.pokeball.PokeBalls

import kotlin.math.floor

import net.minecraft.class_124
import net.minecraft.class_1799
import net.minecraft.class_2561
import net.minecraft.class_2583
import net.minecraft.class_3222
import net.minecraft.class_9334

/** Creates raid-only Pokeball stacks and helpers around plain Cobblemon Pokeballs. */
object RaidBalls {
    // Bold, non-italic name so the raid ball stands out.
    private val RAID_BALL_NAME: class_2561 = class_2561.method_43470("Raid Pokeball")
        .method_27696(class_2583.field_24360.method_10982(true).method_10977(class_124.field_1061).method_10978(false))

    /** A Premier ball stack flagged as a raid ball and named "Raid Pokeball". */
    fun createRaidBalls(count: Int): class_1799 {
        // A count of zero or less still yields one ball, because an empty stack would be useless.
        val stack = class_1799(PokeBalls.premierBall.item(), count.coerceAtLeast(1))
        stack.method_57379(ModComponents.RAID_BALL, true)
        stack.method_57379(class_9334.field_49631, RAID_BALL_NAME)
        return stack
    }

    /**
     * Shares the rule that the count is at least 1, so a loaded raid-ball entity always converts
     * to at least one ball.
     */
    fun normalBalls(count: Int): class_1799 = class_1799(PokeBalls.pokeBall.item(), count.coerceAtLeast(1))

    fun isRaidBall(stack: class_1799): Boolean =
        !stack.method_7960() && stack.method_57825(ModComponents.RAID_BALL, false)

    /** [base] balls plus one per [stepPercent]% of [damageFraction], capped at [max]. */
    fun ballCountFor(damageFraction: Float, base: Int, stepPercent: Int, max: Int): Int {
        // The step is clamped to at least 1% so the division never divides by zero; negative
        // damage counts as none.
        val step = stepPercent.coerceAtLeast(1) / 100.0
        val bonus = floor(damageFraction.coerceAtLeast(0f) / step).toInt()
        // Example: damage 0.37, base 1, step 10%, max 5 gives bonus 3 and 4 balls. A max below
        // base is raised to base, so the result is never under base.
        return (base + bonus).coerceIn(base, max.coerceAtLeast(base))
    }

    fun give(player: class_3222, count: Int) {
        if (count <= 0) return
        val stack = createRaidBalls(count)
        // Try to fit in the inventory; if it doesn't fully fit, drop the remainder nearby.
        if (!player.method_31548().method_7394(stack) && !stack.method_7960()) {
            player.method_7328(stack, false)
        }
    }

    /** Remove ALL raid-ball stacks from the player's inventory. Returns how many were removed. */
    fun strip(player: class_3222): Int {
        val inv = player.method_31548()
        var removed = 0
        for (i in 0 until inv.method_5439()) {
            val stack = inv.method_5438(i)
            if (isRaidBall(stack)) {
                // Whole slots are cleared, so the return value counts stacks rather than
                // individual balls.
                inv.method_5447(i, class_1799.field_8037)
                removed++
            }
        }
        // The container is synced only when something changed, so the client sees the removal at
        // once.
        if (removed > 0) player.field_7498.method_7623()
        return removed
    }
}
