/*
 * Custom payload under atlascore:armor_visibility pairing a player UUID with an int bit mask named
 * hiddenMask.
 */
package dex.utils.net;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_4844;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record ArmorVisibilityPayload(UUID player, int hiddenMask) implements class_8710 {
    public static final class_8710.class_9154<ArmorVisibilityPayload> ID =
            new class_8710.class_9154(class_2960.method_60655("atlascore", "armor_visibility"));

    /**
     * The UUID goes first through the UUID packet codec, then the mask. Because the mask is a
     * single int, it can hold up to 32 flags.
     */
    public static final class_9139<class_9129, ArmorVisibilityPayload> CODEC =
            class_9139.method_56435(
                    class_4844.field_48453, ArmorVisibilityPayload::player,
                    class_9135.field_48550, ArmorVisibilityPayload::hiddenMask,
                    ArmorVisibilityPayload::new
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
