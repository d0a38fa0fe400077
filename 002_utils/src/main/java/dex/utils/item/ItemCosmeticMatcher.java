/*
 * Decides whether an item stack fits a list of entries, where each entry is either an item id or
 * an item tag id prefixed with "#". It returns true on the first entry that matches.
 */
package dex.utils.item;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

public final class ItemCosmeticMatcher {
    private ItemCosmeticMatcher() {
    }

    public static boolean matches(class_1799 stack, List<String> applicable) {
        // Empty stacks, and null or empty lists, match nothing.
        if (stack.method_7960() || applicable == null || applicable.isEmpty()) {
            return false;
        }
        class_2960 itemId = class_7923.field_41178.method_10221(stack.method_7909());
        for (String entry : applicable) {
            // The "#" is stripped and the rest is tested as an item tag, e.g. "#minecraft:logs"
            // checks the stack against that tag.
            if (entry.startsWith("#")) {
                class_2960 tagId = class_2960.method_12829(entry.substring(1));
                if (tagId != null && stack.method_31573(class_6862.method_40092(class_7924.field_41197, tagId))) {
                    return true;
                }
            } else {
                // A bare entry must equal the item's registry id exactly, e.g.
                // "minecraft:diamond_sword". Entries that fail to parse are skipped.
                class_2960 id = class_2960.method_12829(entry);
                if (id != null && id.equals(itemId)) {
                    return true;
                }
            }
        }
        return false;
    }
}
