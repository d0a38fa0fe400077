/*
 * Custom payload under atlascore:give_cosmetic pairing a target name with a cosmetic id, both as
 * strings.
 */
package dex.utils.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record GiveCosmeticPayload(String targetName, String cosmeticId) implements class_8710 {
    public static final class_8710.class_9154<GiveCosmeticPayload> ID =
            new class_8710.class_9154(class_2960.method_60655("atlascore", "give_cosmetic"));

    /**
     * targetName is written first and read first. Because both fields share one string codec,
     * swapping them here would swap them on the other end without any error.
     */
    public static final class_9139<class_9129, GiveCosmeticPayload> CODEC =
            class_9139.method_56435(
                    class_9135.field_48554, GiveCosmeticPayload::targetName,
                    class_9135.field_48554, GiveCosmeticPayload::cosmeticId,
                    GiveCosmeticPayload::new
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
