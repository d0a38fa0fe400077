/*
 * Defines the atlascore:purchase_request payload, which holds two string lists, listingIds then
 * cosmeticIds, each encoded as a list of class_9135.field_48554 strings and passed to the
 * constructor in that order.
 */
package dex.utils.net;

import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record PurchaseRequestPayload(List<String> listingIds, List<String> cosmeticIds) implements class_8710 {

    public static final class_8710.class_9154<PurchaseRequestPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("atlascore", "purchase_request"));

    public static final class_9139<class_9129, PurchaseRequestPayload> CODEC =
            class_9139.method_56435(
                    class_9135.field_48554.method_56433(class_9135.method_56363()), PurchaseRequestPayload::listingIds,
                    class_9135.field_48554.method_56433(class_9135.method_56363()), PurchaseRequestPayload::cosmeticIds,
                    PurchaseRequestPayload::new
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
