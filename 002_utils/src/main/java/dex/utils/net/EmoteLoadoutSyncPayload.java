/*
 * Custom payload under atlascore:emote_loadout_sync carrying a list of emote ids.
 */
package dex.utils.net;

import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record EmoteLoadoutSyncPayload(List<String> emoteIds) implements class_8710 {
    public static final class_8710.class_9154<EmoteLoadoutSyncPayload> ID =
            new class_8710.class_9154(class_2960.method_60655("atlascore", "emote_loadout_sync"));

    /**
     * The single-field codec sends the list as a size followed by each id string. An empty list
     * round-trips as size zero.
     */
    public static final class_9139<class_9129, EmoteLoadoutSyncPayload> CODEC =
            class_9139.method_56434(
                    class_9135.field_48554.method_56433(class_9135.method_56363()), EmoteLoadoutSyncPayload::emoteIds,
                    EmoteLoadoutSyncPayload::new
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
