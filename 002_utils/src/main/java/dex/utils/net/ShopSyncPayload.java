/*
 * Defines the atlascore:shop_sync payload, whose single component is a catalog JSON string. The
 * codec routes it through BIG rather than class_9135.field_48554, so the whole catalog travels as
 * one string under the larger limit.
 */
package dex.utils.net;

import io.netty.buffer.ByteBuf;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record ShopSyncPayload(String catalogJson) implements class_8710 {

    public static final class_8710.class_9154<ShopSyncPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("atlascore", "shop_sync"));

    // String codec with a 1048576-character limit for the catalog JSON
    private static final class_9139<ByteBuf, String> BIG =
            class_9135.method_56364(1_048_576);

    public static final class_9139<class_9129, ShopSyncPayload> CODEC =
            class_9139.method_56434(
                    BIG, ShopSyncPayload::catalogJson,
                    ShopSyncPayload::new
            );

    /**
     * Returns the shared ID constant, the same for every instance.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
