/*
 * Custom payload under atlascore:equip_plushie carrying only a cosmetic id string.
 */
package dex.utils.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record EquipPlushiePayload(String cosmeticId) implements class_8710 {
    public static final class_8710.class_9154<EquipPlushiePayload> ID =
            new class_8710.class_9154(class_2960.method_60655("atlascore", "equip_plushie"));

    /**
     * The one-field codec writes the id with the default string codec and reads it straight back
     * into the constructor.
     */
    public static final class_9139<class_9129, EquipPlushiePayload> CODEC =
            class_9139.method_56434(
                    class_9135.field_48554, EquipPlushiePayload::cosmeticId,
                    EquipPlushiePayload::new
            );

    /**
     * Returning ID lets the networking layer match this payload to the codec registered for that
     * id.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
