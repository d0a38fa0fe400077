/*
 * Carries a raid's species, stars, countdown, phase and player count to the client as one payload,
 * which TYPE links to its id and CODEC encodes.
 */
package atlas.raids.net

import net.minecraft.class_2540
import net.minecraft.class_2960
import net.minecraft.class_8710
import net.minecraft.class_9139

/** Raid info sent to the client in a single packet. */
data class OpenRaidInfoPayload(
    val species: String,
    val stars: Int,
    val secondsRemaining: Int,
    val phase: String,
    val playerCount: Int
) : class_8710 {
    override fun method_56479(): class_8710.class_9154<OpenRaidInfoPayload> = TYPE

    companion object {
        val ID: class_2960 = class_2960.method_60655("atlasraids", "open_raid_info")
        val TYPE: class_8710.class_9154<OpenRaidInfoPayload> = class_8710.class_9154(ID)
        /**
         * The writer and reader must agree field for field, with the order being species, stars,
         * secondsRemaining, phase and playerCount; changing one lambda alone corrupts decoding.
         */
        val CODEC: class_9139<class_2540, OpenRaidInfoPayload> =
            class_9139.method_56437(
                { buf: class_2540, p: OpenRaidInfoPayload ->
                    buf.method_10814(p.species); buf.method_10804(p.stars)
                    buf.method_10804(p.secondsRemaining); buf.method_10814(p.phase); buf.method_10804(p.playerCount)
                },
                { buf: class_2540 -> OpenRaidInfoPayload(buf.method_19772(), buf.method_10816(), buf.method_10816(), buf.method_19772(), buf.method_10816()) }
            )
    }
}
