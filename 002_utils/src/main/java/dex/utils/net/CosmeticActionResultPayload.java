/*
 * Custom payload under atlascore:cosmetic_action_result reporting whether a cosmetic action
 * succeeded, along with a message string.
 */
package dex.utils.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record CosmeticActionResultPayload(boolean success, String message) implements class_8710 {
    public static final class_8710.class_9154<CosmeticActionResultPayload> ID =
            new class_8710.class_9154(class_2960.method_60655("atlascore", "cosmetic_action_result"));

    /**
     * Encodes success as a boolean, then the message as a string. Decoding reads both in that
     * order and passes them to the record constructor.
     */
    public static final class_9139<class_9129, CosmeticActionResultPayload> CODEC =
            class_9139.method_56435(
                    class_9135.field_48547, CosmeticActionResultPayload::success,
                    class_9135.field_48554, CosmeticActionResultPayload::message,
                    CosmeticActionResultPayload::new
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
