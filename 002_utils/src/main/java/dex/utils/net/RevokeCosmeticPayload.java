/*
 * Defines the atlascore:revoke_cosmetic payload, which carries a target name and a cosmetic id.
 * The codec encodes targetName first and cosmeticId second, both with class_9135.field_48554, and
 * passes them to the constructor in that order. Swapping the record components would therefore
 * require swapping the codec pairs too.
 */
package dex.utils.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record RevokeCosmeticPayload(
        String targetName,
        String cosmeticId
) implements class_8710 {

    public static final class_8710.class_9154<RevokeCosmeticPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("atlascore", "revoke_cosmetic"));

    public static final class_9139<class_9129, RevokeCosmeticPayload> CODEC =
            class_9139.method_56435(
                    class_9135.field_48554, RevokeCosmeticPayload::targetName,
                    class_9135.field_48554, RevokeCosmeticPayload::cosmeticId,
                    RevokeCosmeticPayload::new
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
