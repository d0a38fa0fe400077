/*
 * Custom payload under atlascore:equip_cosmetic naming a slot and a cosmetic id, both as strings.
 */
package dex.utils.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record EquipCosmeticPayload(String slot, String cosmeticId) implements class_8710 {
    public static final class_8710.class_9154<EquipCosmeticPayload> ID =
            new class_8710.class_9154(class_2960.method_60655("atlascore", "equip_cosmetic"));

    /**
     * Unlike in ApplyCosmeticPayload, the slot here is a string, so both fields use the string
     * codec. The slot is written first.
     */
    public static final class_9139<class_9129, EquipCosmeticPayload> CODEC =
            class_9139.method_56435(
                    class_9135.field_48554, EquipCosmeticPayload::slot,
                    class_9135.field_48554, EquipCosmeticPayload::cosmeticId,
                    EquipCosmeticPayload::new
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
