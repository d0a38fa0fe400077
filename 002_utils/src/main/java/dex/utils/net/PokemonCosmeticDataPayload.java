/*
 * Defines the atlascore:pokemon_cosmetic_data payload, which carries a cosmetic's id, species,
 * form, display name, description lines, texture and price. A hand-written encoder and decoder
 * move the seven fields in one fixed order. The texture goes through the larger-limit BIG codec,
 * and the other strings go through class_9135.field_48554.
 */
package dex.utils.net;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Full Pokémon cosmetic data.
 * textureBase64 is the Base64-encoded texture.
 */
public record PokemonCosmeticDataPayload(
        String cosmeticId,
        String species,
        String form,
        String displayName,
        List<String> description,
        String textureBase64,
        long price
) implements class_8710 {

    public static final class_8710.class_9154<PokemonCosmeticDataPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("atlascore", "pokemon_cosmetic_data"));

    // String codec with a 1048576-character limit for the texture
    private static final class_9139<ByteBuf, String> BIG =
            class_9135.method_56364(1_048_576);

    /**
     * Each description line is encoded with class_9135.field_48554 and collected into a List, so
     * unlike textureBase64 these lines do not get the BIG limit.
     */
    private static final class_9139<ByteBuf, List<String>> STRING_LIST =
            class_9135.field_48554.method_56433(class_9135.method_56363());

    public static final class_9139<class_9129, PokemonCosmeticDataPayload> CODEC =
            class_9139.method_56437(
                (buf, p) -> {
                    // The decoder below reads these seven fields in exactly this order. A write
                    // that is added, removed or moved here without the matching read shifts every
                    // later field.
                    class_9135.field_48554.encode(buf, p.cosmeticId);
                    class_9135.field_48554.encode(buf, p.species);
                    class_9135.field_48554.encode(buf, p.form);
                    class_9135.field_48554.encode(buf, p.displayName);
                    STRING_LIST.encode(buf, p.description);
                    BIG.encode(buf, p.textureBase64);
                    // price is written last, after the texture, with class_9135.field_48551.
                    class_9135.field_48551.encode(buf, p.price);
                },
                buf -> new PokemonCosmeticDataPayload(
                        class_9135.field_48554.decode(buf),
                        class_9135.field_48554.decode(buf),
                        class_9135.field_48554.decode(buf),
                        class_9135.field_48554.decode(buf),
                        STRING_LIST.decode(buf),
                        BIG.decode(buf),
                        class_9135.field_48551.decode(buf)
                )
        );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
