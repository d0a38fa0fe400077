/*
 * Defines the atlascore:purchase_result payload, which is a success flag plus a message string.
 * The codec writes success with class_9135.field_48547 before message with class_9135.field_48554,
 * and the constructor receives them in that same order.
 */
package dex.utils.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record PurchaseResultPayload(boolean success, String message) implements class_8710 {

    public static final class_8710.class_9154<PurchaseResultPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("atlascore", "purchase_result"));

    public static final class_9139<class_9129, PurchaseResultPayload> CODEC =
            class_9139.method_56435(
                    class_9135.field_48547, PurchaseResultPayload::success,
                    class_9135.field_48554, PurchaseResultPayload::message,
                    PurchaseResultPayload::new
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
