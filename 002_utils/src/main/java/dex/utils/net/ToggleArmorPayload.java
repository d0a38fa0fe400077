/*
 * Defines the atlascore:toggle_armor payload, which has a single int component. Its codec encodes
 * bit with class_9135.field_48550 and reads it back through the record constructor, and the codec
 * itself applies no range check to the value.
 */
package dex.utils.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Requests toggling the armor setting identified by the given bit. */
public record ToggleArmorPayload(int bit) implements class_8710 {

    public static final class_8710.class_9154<ToggleArmorPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("atlascore", "toggle_armor"));

    public static final class_9139<class_9129, ToggleArmorPayload> CODEC =
            class_9139.method_56434(
                    class_9135.field_48550, ToggleArmorPayload::bit,
                    ToggleArmorPayload::new
            );

    /**
     * Returns the shared ID constant, the same for every instance.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
