/*
 * Custom payload under atlascore:emote_data carrying one emote's id, base64 animation and icon,
 * display name, description entries and price. CODEC encodes and decodes these six fields by hand
 * in one fixed order.
 */
package dex.utils.net;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record EmoteDataPayload(String emoteId, String animationBase64, String iconBase64,
                               String displayName, List<String> description, long price) implements class_8710 {
    public static final class_8710.class_9154<EmoteDataPayload> ID =
            new class_8710.class_9154(class_2960.method_60655("atlascore", "emote_data"));

    /**
     * Applies the same 1024 * 1024 = 1,048,576 character cap as the other large-string codecs,
     * here to the two base64 fields.
     */
    private static final class_9139<ByteBuf, String> BIG =
            class_9135.method_56364(1024 * 1024);
    /**
     * Carries description as a size-prefixed list of strings.
     */
    private static final class_9139<ByteBuf, List<String>> STRING_LIST =
            class_9135.field_48554.method_56433(class_9135.method_56363());

    public static final class_9139<class_9129, EmoteDataPayload> CODEC =
            class_9139.method_56437(
                    (buf, value) -> {
                        class_9135.field_48554.encode(buf, value.emoteId);
                        BIG.encode(buf, value.animationBase64);
                        BIG.encode(buf, value.iconBase64);
                        class_9135.field_48554.encode(buf, value.displayName);
                        STRING_LIST.encode(buf, value.description);
                        class_9135.field_48551.encode(buf, value.price);
                    },
                    buf -> new EmoteDataPayload(
                            class_9135.field_48554.decode(buf),
                            BIG.decode(buf),
                            BIG.decode(buf),
                            class_9135.field_48554.decode(buf),
                            STRING_LIST.decode(buf),
                            class_9135.field_48551.decode(buf)
                    )
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
