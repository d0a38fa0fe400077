/*
 * Custom payload under atlascore:entity_cosmetic pairing an int entity id with a cosmetic id.
 */
package dex.utils.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record EntityCosmeticPayload(int entityId, String cosmeticId) implements class_8710 {
    public static final class_8710.class_9154<EntityCosmeticPayload> ID =
            new class_8710.class_9154(class_2960.method_60655("atlascore", "entity_cosmetic"));

    /**
     * entityId is written as an int, followed by the cosmetic id string. Decoding rebuilds the
     * record from the same two fields in that order.
     */
    public static final class_9139<class_9129, EntityCosmeticPayload> CODEC =
            class_9139.method_56435(
                    class_9135.field_48550, EntityCosmeticPayload::entityId,
                    class_9135.field_48554, EntityCosmeticPayload::cosmeticId,
                    EntityCosmeticPayload::new
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
