/*
 * Keeps pending purchases in one static list in the order they were added. Nothing is
 * de-duplicated, so one listing can appear twice, and total() sums the prices of all entries.
 */
package dex.utils.client.shop;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** In-session shopping cart of pending purchases. */
@Environment(EnvType.CLIENT)
public final class ShopCart {
    /** One pending purchase and the listing it came from. */
    @Environment(EnvType.CLIENT)
    public record Entry(String listingId, String cosmeticId, String displayName, long price) {}

    /** {@code listingId} prefix for plain cosmetic entries. */
    public static final String COSMETIC_LISTING_PREFIX = "cosmetic/";

    private static final List<Entry> ITEMS = new ArrayList<>();

    private ShopCart() {}

    public static void add(Entry entry) { ITEMS.add(entry); }

    public static void removeAt(int index) {
        // An index outside the list is ignored instead of throwing.
        if (index >= 0 && index < ITEMS.size()) ITEMS.remove(index);
    }

    /**
     * Returns the live list, so callers see later changes, and edits they make change the cart.
     */
    public static List<Entry> items() { return ITEMS; }

    public static int size() { return ITEMS.size(); }

    public static boolean isEmpty() { return ITEMS.isEmpty(); }

    public static long total() {
        long sum = 0L;
        // For example, prices 150 and 250 give a total of 400.
        for (Entry e : ITEMS) sum += e.price();
        return sum;
    }

    public static void clear() { ITEMS.clear(); }
}
