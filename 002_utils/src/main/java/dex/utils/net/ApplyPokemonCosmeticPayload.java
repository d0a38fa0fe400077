/*
 * Custom payload under atlascore:apply_pokemon_cosmetic carrying a cosmetic id and a slot number.
 */
package dex.utils.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record ApplyPokemonCosmeticPayload(String cosmeticId, int slot) implements class_8710 {
    public static final class_8710.class_9154<ApplyPokemonCosmeticPayload> ID =
            new class_8710.class_9154(class_2960.method_60655("atlascore", "apply_pokemon_cosmetic"));

    /**
     * The field order is cosmeticId, then slot, which is the reverse of ApplyCosmeticPayload. The
     * encoder and decoder share this one order.
     */
    public static final class_9139<class_9129, ApplyPokemonCosmeticPayload> CODEC =
            class_9139.method_56435(
                    class_9135.field_48554, ApplyPokemonCosmeticPayload::cosmeticId,
                    class_9135.field_48550, ApplyPokemonCosmeticPayload::slot,
                    ApplyPokemonCosmeticPayload::new
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
