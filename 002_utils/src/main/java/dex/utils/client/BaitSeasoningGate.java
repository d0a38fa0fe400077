package dex.utils.client;

import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

/**
 * Client-side checks for Cobblemon bait seasoning: a fixed block-list of items and the
 * bait seasoning recipe-filter tag.
 */
@Environment(EnvType.CLIENT)
public final class BaitSeasoningGate {

    private BaitSeasoningGate() {}

    // Items that are explicitly blocked.
    public static final Set<class_2960> BLOCKED_ITEMS = Set.of(
            class_2960.method_60655("minecraft", "enchanted_golden_apple"),
            class_2960.method_60655("minecraft", "golden_apple"),
            class_2960.method_60655("cobblemon", "starf_berry")
    );

    /** Cobblemon's bait seasoning recipe-filter item tag. */
    public static final class_6862<class_1792> BAIT_SEASONING_TAG =
            class_6862.method_40092(class_7924.field_41197, class_2960.method_60655("cobblemon", "recipe_filters/bait_seasoning"));

    /** True if the item is on the explicit block-list. */
    public static boolean isBlocked(class_1799 stack) {
        // Null and empty stacks are never blocked, so callers need no separate empty check.
        if (stack == null || stack.method_7960()) return false;
        // The lookup goes by registry id, so an item listed here is blocked whatever its
        // components or count.
        return BLOCKED_ITEMS.contains(class_7923.field_41178.method_10221(stack.method_7909()));
    }

    /** True if the tag is the bait seasoning tag. */
    public static boolean isBaitSeasoningTag(class_6862<class_1792> seasoningTag) {
        // Equality covers both the registry key and the id, so a tag with the same path in another
        // registry does not match.
        return BAIT_SEASONING_TAG.equals(seasoningTag);
    }
}
