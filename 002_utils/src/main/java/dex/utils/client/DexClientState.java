package dex.utils.client;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Server-pushed dex state that has to live on the client: which subcategories are enabled and
 * which entries the player owns.
 *
 * A null category set means "never received" — treat that as "enabled".
 */
@Environment(EnvType.CLIENT)
public final class DexClientState {

    private DexClientState() {}

    private static volatile Set<String> enabledCategories = null;
    // entryId -> owned count; presence in this map means "owned".
    // Replaced wholesale on update rather than modified in place.
    private static volatile Map<String, Integer> ownedCounts = Map.of();

    public static void update(Set<String> enabled, List<String> owned, List<Integer> counts) {
        enabledCategories = enabled;
        Map<String, Integer> m = new HashMap<>();
        for (int i = 0; i < owned.size(); i++) {
            // If there are fewer counts than ids, each extra id counts as 1. With owned [a, b, c]
            // and counts [5], the result is a=5, b=1, c=1.
            int c = i < counts.size() ? counts.get(i) : 1;
            m.put(owned.get(i), c);
        }
        // The map is fully built before it is published, so readers on other threads see either
        // the old map or the new one, never a half-filled one.
        ownedCounts = m;
    }

    public static void reset() {
        enabledCategories = null;
        ownedCounts = Map.of();
    }

    /** Whether a dex subcategory is enabled on the server. Unknown/never updated → true. */
    public static boolean categoryEnabled(String type) {
        Set<String> enabled = enabledCategories;
        // Reading into a local first keeps the null check and the lookup on the same set when
        // update() runs at the same moment.
        return enabled == null || enabled.contains(type);
    }

    /**
     * The view belongs to the map current at the time of the call; a later update() swaps in a new
     * map and does not change this view.
     */
    public static Set<String> owned() { return ownedCounts.keySet(); }

    /** How many the player owns of this entry (0 if not owned). */
    public static int ownedCount(String id) { return ownedCounts.getOrDefault(id, 0); }
}
