/*
 * Defines the atlascore:play_emote payload. Its codec is built from the single emoteId field,
 * encoded with class_9135.field_48554, and reads it back through the record constructor.
 */
package dex.utils.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Carries the id of an emote to play.
 */
public record PlayEmotePayload(String emoteId) implements class_8710 {

    public static final class_8710.class_9154<PlayEmotePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("atlascore", "play_emote"));

    public static final class_9139<class_9129, PlayEmotePayload> CODEC =
            class_9139.method_56434(
                    class_9135.field_48554, PlayEmotePayload::emoteId,
                    PlayEmotePayload::new
            );

    /**
     * Returns the shared ID constant, the same for every instance.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
