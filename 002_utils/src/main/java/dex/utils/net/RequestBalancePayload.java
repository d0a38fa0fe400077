/*
 * Defines the atlascore:request_balance payload, which has no components. Its codec is built by
 * class_9139.method_56431 from one prebuilt instance rather than from field codecs, to match the
 * empty component list.
 */
package dex.utils.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Requests the player's current balance.
 */
public record RequestBalancePayload() implements class_8710 {

    public static final class_8710.class_9154<RequestBalancePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("atlascore", "request_balance"));

    // No fields — empty payload
    public static final class_9139<class_9129, RequestBalancePayload> CODEC =
            class_9139.method_56431(new RequestBalancePayload());

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
