/*
 * Defines a string-valued item data component; register() adds TYPE to the data component registry
 * under atlascore:item_cosmetic.
 */
package dex.utils.item;

import com.mojang.serialization.Codec;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9135;
import net.minecraft.class_9331;

public final class ItemCosmeticComponent {
    /**
     * The string codec stores the value with the item and the string packet codec sends it over
     * the network, so the value survives saves and reaches clients.
     */
    public static final class_9331<String> TYPE = class_9331.<String>method_57873()
            .method_57881(Codec.STRING)
            .method_57882(class_9135.field_48554)
            .method_57880();

    private ItemCosmeticComponent() {
    }

    public static void register() {
        class_2378.method_10230(class_7923.field_49658,
                class_2960.method_60655("atlascore", "item_cosmetic"), TYPE);
    }
}
