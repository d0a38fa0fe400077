package dex.utils

import net.fabricmc.api.ClientModInitializer
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
import net.minecraft.class_8710
import standin.Game

/**
 * The tests' client mod: the console line `send <Name> [args]` has the local client send
 * `dex.utils.net.<Name>Payload` as the client mod sends it, for requests no screen sends (ints,
 * strings and comma-separated lists; a missing argument is "").
 */
object RequestLine : ClientModInitializer {
    override fun onInitializeClient() {
        // w holds the words of the line: w[0] is "send", w[1] is the payload name, and the
        // arguments start at w[2].
        Game.LINES["send"] = Game.LineHandler { w, _ ->
            val make = Class.forName("dex.utils.net.${w[1]}Payload").constructors.single()
            val args = make.parameterTypes.mapIndexed { i, type ->
                val arg = w.getOrElse(i + 2) { "" }
                when (type) {
                    // A missing Int argument is "", which toInt rejects with
                    // NumberFormatException.
                    Int::class.javaPrimitiveType -> arg.toInt()
                    // A missing list argument becomes [""], not an empty list.
                    List::class.java -> arg.split(',')
                    else -> arg
                }
            }
            ClientPlayNetworking.send(make.newInstance(*args.toTypedArray()) as class_8710)
        }
    }
}
