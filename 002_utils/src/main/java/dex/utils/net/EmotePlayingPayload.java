/*
 * Custom payload under atlascore:emote_playing pairing a player UUID with an emote id string.
 */
package dex.utils.net;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_4844;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record EmotePlayingPayload(UUID player, String emoteId) implements class_8710 {
    public static final class_8710.class_9154<EmotePlayingPayload> ID =
            new class_8710.class_9154(class_2960.method_60655("atlascore", "emote_playing"));

    /**
     * Writes the UUID first, then emoteId. The decoder reads them in the same order and passes
     * them to the record constructor.
     */
    public static final class_9139<class_9129, EmotePlayingPayload> CODEC =
            class_9139.method_56435(
                    class_4844.field_48453, EmotePlayingPayload::player,
                    class_9135.field_48554, EmotePlayingPayload::emoteId,
                    EmotePlayingPayload::new
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
