/*
 * Custom payload under atlascore:featured_shop carrying shop state: two enable flags, two
 * millisecond timestamps and a catalog as JSON text. CODEC packs the five fields with a tuple
 * helper in declaration order.
 */
package dex.utils.net;

import io.netty.buffer.ByteBuf;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record FeaturedShopPayload(boolean enabled, long hideAtMillis, long nextRotationMillis,
                                  boolean blackMarketEnabled, String catalogJson) implements class_8710 {
    public static final class_8710.class_9154<FeaturedShopPayload> ID =
            new class_8710.class_9154(class_2960.method_60655("atlascore", "featured_shop"));

    /**
     * Allows catalogJson to be up to 1024 * 1024 = 1,048,576 characters.
     */
    private static final class_9139<ByteBuf, String> BIG =
            class_9135.method_56364(1024 * 1024);

    /**
     * The wire order is enabled, hideAtMillis, nextRotationMillis, blackMarketEnabled, then
     * catalogJson. Both timestamps are sent as full longs.
     */
    public static final class_9139<class_9129, FeaturedShopPayload> CODEC =
            class_9139.method_56906(
                    class_9135.field_48547, FeaturedShopPayload::enabled,
                    class_9135.field_48551, FeaturedShopPayload::hideAtMillis,
                    class_9135.field_48551, FeaturedShopPayload::nextRotationMillis,
                    class_9135.field_48547, FeaturedShopPayload::blackMarketEnabled,
                    BIG, FeaturedShopPayload::catalogJson,
                    FeaturedShopPayload::new
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
