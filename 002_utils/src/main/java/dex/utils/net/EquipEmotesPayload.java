/*
 * Custom payload under atlascore:equip_emotes carrying a list of emote ids. Its wire layout
 * matches EmoteLoadoutSyncPayload, but it travels under its own ID.
 */
package dex.utils.net;

import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record EquipEmotesPayload(List<String> emoteIds) implements class_8710 {
    public static final class_8710.class_9154<EquipEmotesPayload> ID =
            new class_8710.class_9154(class_2960.method_60655("atlascore", "equip_emotes"));

    /**
     * The list is size-prefixed, so an empty list is valid and decodes to an empty list.
     */
    public static final class_9139<class_9129, EquipEmotesPayload> CODEC =
            class_9139.method_56434(
                    class_9135.field_48554.method_56433(class_9135.method_56363()), EquipEmotesPayload::emoteIds,
                    EquipEmotesPayload::new
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
