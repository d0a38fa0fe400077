/*
 * Custom payload holding a slot number and a cosmetic id, sent under atlascore:apply_cosmetic.
 */
package dex.utils.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record ApplyCosmeticPayload(int slot, String cosmeticId) implements class_8710 {
    public static final class_8710.class_9154<ApplyCosmeticPayload> ID =
            new class_8710.class_9154(class_2960.method_60655("atlascore", "apply_cosmetic"));

    /**
     * Writes slot, then cosmeticId, and reads them back in the same order into the constructor.
     * Changing the order here changes it for both sender and receiver.
     */
    public static final class_9139<class_9129, ApplyCosmeticPayload> CODEC =
            class_9139.method_56435(
                    class_9135.field_48550, ApplyCosmeticPayload::slot,
                    class_9135.field_48554, ApplyCosmeticPayload::cosmeticId,
                    ApplyCosmeticPayload::new
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
