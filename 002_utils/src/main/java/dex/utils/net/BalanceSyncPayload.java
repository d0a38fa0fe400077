/*
 * Custom payload under atlascore:balance_sync carrying a long balance together with the currency's
 * name.
 */
package dex.utils.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record BalanceSyncPayload(long balance, String currencyName) implements class_8710 {
    public static final class_8710.class_9154<BalanceSyncPayload> ID =
            new class_8710.class_9154(class_2960.method_60655("atlascore", "balance_sync"));

    /**
     * The balance is written as a long, so it is not limited to int range, and the name follows as
     * a string. Decoding reads the fields in the same order.
     */
    public static final class_9139<class_9129, BalanceSyncPayload> CODEC =
            class_9139.method_56435(
                    class_9135.field_48551, BalanceSyncPayload::balance,
                    class_9135.field_48554, BalanceSyncPayload::currencyName,
                    BalanceSyncPayload::new
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
