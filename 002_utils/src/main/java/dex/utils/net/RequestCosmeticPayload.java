/*
 * Defines the atlascore:request_cosmetic payload, which is a single cosmeticId string. The codec
 * encodes it with class_9135.field_48554 through its accessor and decodes it straight into the
 * record constructor.
 */
package dex.utils.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record RequestCosmeticPayload(String cosmeticId) implements class_8710 {

    public static final class_8710.class_9154<RequestCosmeticPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("atlascore", "request_cosmetic"));

    public static final class_9139<class_9129, RequestCosmeticPayload> CODEC =
            class_9139.method_56434(
                    class_9135.field_48554, RequestCosmeticPayload::cosmeticId,
                    RequestCosmeticPayload::new
            );

    /**
     * Returns the shared ID constant, the same for every instance.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
