/*
 * Custom payload under atlascore:config_sync carrying three lists: enabled category names, owned
 * ids and counts.
 */
package dex.utils.net;

import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record ConfigSyncPayload(List<String> enabledCategories, List<String> owned, List<Integer> ownedCounts)
        implements class_8710 {
    public static final class_8710.class_9154<ConfigSyncPayload> ID =
            new class_8710.class_9154(class_2960.method_60655("atlascore", "config_sync"));

    /**
     * Each list is written as a size followed by its elements, then decoded back into a List. The
     * two string lists share one element codec, while ownedCounts uses a separate int codec.
     */
    public static final class_9139<class_9129, ConfigSyncPayload> CODEC =
            class_9139.method_56436(
                    class_9135.field_48554.method_56433(class_9135.method_56363()), ConfigSyncPayload::enabledCategories,
                    class_9135.field_48554.method_56433(class_9135.method_56363()), ConfigSyncPayload::owned,
                    class_9135.field_49675.method_56433(class_9135.method_56363()), ConfigSyncPayload::ownedCounts,
                    ConfigSyncPayload::new
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
