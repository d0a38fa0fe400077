/*
 * Defines the atlascore:request_party payload, whose only component is a cosmeticId string encoded
 * with class_9135.field_48554. Its wire layout is the same as RequestCosmeticPayload, so only the
 * id under atlascore tells the two apart.
 */
package dex.utils.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Requests the player's party for applying a cosmetic. */
public record RequestPartyPayload(String cosmeticId) implements class_8710 {

    public static final class_8710.class_9154<RequestPartyPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("atlascore", "request_party"));

    public static final class_9139<class_9129, RequestPartyPayload> CODEC =
            class_9139.method_56434(
                    class_9135.field_48554, RequestPartyPayload::cosmeticId,
                    RequestPartyPayload::new
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
