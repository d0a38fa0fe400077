/*
 * Defines the atlascore:player_cosmetics payload, which carries a player UUID and two string
 * lists. The codec chains three field codecs with their accessors and passes the decoded values to
 * the constructor in order: the UUID via class_4844.field_48453, then slots, then cosmeticIds.
 */
package dex.utils.net;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_4844;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record PlayerCosmeticsPayload(
        UUID player,
        List<String> slots,
        List<String> cosmeticIds
) implements class_8710 {

    public static final class_8710.class_9154<PlayerCosmeticsPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("atlascore", "player_cosmetics"));

    public static final class_9139<class_9129, PlayerCosmeticsPayload> CODEC =
            class_9139.method_56436(
                    class_4844.field_48453, PlayerCosmeticsPayload::player,
                    class_9135.field_48554.method_56433(class_9135.method_56363()), PlayerCosmeticsPayload::slots,
                    class_9135.field_48554.method_56433(class_9135.method_56363()), PlayerCosmeticsPayload::cosmeticIds,
                    PlayerCosmeticsPayload::new
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
