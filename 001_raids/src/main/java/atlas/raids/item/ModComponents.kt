/*
 * Registers one Boolean-valued type under the id atlasraids:raid_ball, stored and synced with the
 * given codecs, and keeps the result in RAID_BALL for other code to read.
 */
package atlas.raids.item

import com.mojang.serialization.Codec
import net.minecraft.class_2378
import net.minecraft.class_2960
import net.minecraft.class_7923
import net.minecraft.class_9135
import net.minecraft.class_9331

object ModComponents {
    // Marks a raid-ball stack.
    lateinit var RAID_BALL: class_9331<Boolean>
        /**
         * Only register() assigns it, so reading it before register() runs throws
         * UninitializedPropertyAccessException.
         */
        private set

    fun register() {
        RAID_BALL = class_2378.method_10230(
            class_7923.field_49658,
            class_2960.method_60655("atlasraids", "raid_ball"),
            class_9331.method_57873<Boolean>().method_57881(Codec.BOOL).method_57882(class_9135.field_48547).method_57880()
        )
    }
}
