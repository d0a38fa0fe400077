/*
 * Custom payload under atlascore:cosmetic_data carrying a whole cosmetic definition: ids, geo,
 * display and animation text, a base64 texture, applicable item entries, a display name and a
 * price. The four large text fields go through BIG, and the short strings use the default string
 * codec. CODEC writes and reads all nine fields by hand.
 */
package dex.utils.net;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record CosmeticDataPayload(String cosmeticId, String category, String geo, String display, String animation,
                                  String textureBase64,  List<String> applicableItems, String displayName, long price)
        implements class_8710 {
    public static final class_8710.class_9154<CosmeticDataPayload> ID =
            new class_8710.class_9154(class_2960.method_60655("atlascore", "cosmetic_data"));

    /**
     * Caps each large string at 1024 * 1024 = 1,048,576 characters, leaving room for the geo,
     * display, animation and base64 texture text.
     */
    private static final class_9139<ByteBuf, String> BIG =
            class_9135.method_56364(1024 * 1024);

    /**
     * A size-prefixed list of default-codec strings, used for applicableItems.
     */
    private static final class_9139<ByteBuf, List<String>> STRING_LIST =
            class_9135.field_48554.method_56433(class_9135.method_56363());

    public static final class_9139<class_9129, CosmeticDataPayload> CODEC =
            class_9139.method_56437(
                    (buf, value) -> {
                        class_9135.field_48554.encode(buf, value.cosmeticId);
                        class_9135.field_48554.encode(buf, value.category);
                        BIG.encode(buf, value.geo);
                        BIG.encode(buf, value.display);
                        BIG.encode(buf, value.animation);
                        BIG.encode(buf, value.textureBase64);
                        STRING_LIST.encode(buf, value.applicableItems);
                        class_9135.field_48554.encode(buf, value.displayName);
                        // The price goes last, as a long.
                        class_9135.field_48551.encode(buf, value.price);
                    },
                    buf -> new CosmeticDataPayload(
                            class_9135.field_48554.decode(buf),
                            class_9135.field_48554.decode(buf),
                            BIG.decode(buf),
                            BIG.decode(buf),
                            BIG.decode(buf),
                            BIG.decode(buf),
                            STRING_LIST.decode(buf),
                            class_9135.field_48554.decode(buf),
                            class_9135.field_48551.decode(buf)
                    )
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
