/*
 * Defines the atlascore:java_cosmetic_data payload, which carries one cosmetic's id, category,
 * model JSON, texture lists, applicable items, display name, price and a second model-and-texture
 * set whose fields start with use. A hand-written encoder and decoder pair, built with
 * class_9139.method_56437, moves all thirteen record components in one fixed order. Model JSON and
 * texture data go through the larger-limit BIG codec, and short ids and names go through
 * class_9135.field_48554.
 */
package dex.utils.net;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record JavaCosmeticDataPayload(
        String cosmeticId,
        String category,
        String modelJson,
        List<String> texKeys,
        List<String> texBase64,
        List<String> texMcmeta,
        List<String> applicableItems,
        String displayName,
        long price,
        String useModelJson,
        List<String> useTexKeys,
        List<String> useTexBase64,
        List<String> useTexMcmeta
) implements class_8710 {

    public static final class_8710.class_9154<JavaCosmeticDataPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("atlascore", "java_cosmetic_data"));

    // String codec with a 1048576-character limit for large model and texture data
    private static final class_9139<ByteBuf, String> BIG =
            class_9135.method_56364(1_048_576);

    /**
     * Holds short string lists such as texture keys and item ids: each element is encoded with
     * class_9135.field_48554, and class_9135.method_56363 is passed to method_56433 to collect
     * them into a List.
     */
    private static final class_9139<ByteBuf, List<String>> STRING_LIST =
            class_9135.field_48554.method_56433(class_9135.method_56363());

    /**
     * Applies the BIG limit to every element, so each Base64 texture or mcmeta entry may be long.
     * Each list goes through its own codec, so nothing here requires texBase64 to match texKeys in
     * size.
     */
    private static final class_9139<ByteBuf, List<String>> BIG_LIST =
            BIG.method_56433(class_9135.method_56363());

    public static final class_9139<class_9129, JavaCosmeticDataPayload> CODEC =
            class_9139.method_56437(
                (buf, p) -> {
                    // The decoder below reads the fields in exactly this order. A write that is
                    // added, removed or moved here without the matching read shifts every later
                    // field.
                    class_9135.field_48554.encode(buf, p.cosmeticId);
                    class_9135.field_48554.encode(buf, p.category);
                    BIG.encode(buf, p.modelJson);
                    STRING_LIST.encode(buf, p.texKeys);
                    BIG_LIST.encode(buf, p.texBase64);
                    BIG_LIST.encode(buf, p.texMcmeta);
                    STRING_LIST.encode(buf, p.applicableItems);
                    class_9135.field_48554.encode(buf, p.displayName);
                    // price is the only numeric field, written with class_9135.field_48551 between
                    // displayName and useModelJson.
                    class_9135.field_48551.encode(buf, p.price);
                    BIG.encode(buf, p.useModelJson);
                    STRING_LIST.encode(buf, p.useTexKeys);
                    BIG_LIST.encode(buf, p.useTexBase64);
                    BIG_LIST.encode(buf, p.useTexMcmeta);
                },
                buf -> new JavaCosmeticDataPayload(
                        class_9135.field_48554.decode(buf),
                        class_9135.field_48554.decode(buf),
                        BIG.decode(buf),
                        STRING_LIST.decode(buf),
                        BIG_LIST.decode(buf),
                        BIG_LIST.decode(buf),
                        STRING_LIST.decode(buf),
                        class_9135.field_48554.decode(buf),
                        class_9135.field_48551.decode(buf),
                        BIG.decode(buf),
                        STRING_LIST.decode(buf),
                        BIG_LIST.decode(buf),
                        BIG_LIST.decode(buf)
                )
        );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
