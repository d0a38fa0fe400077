/*
 * Holds the latest featured shop state in static volatile fields. update reparses the catalog JSON
 * and overwrites every field, and clear returns them to their starting values. active() combines
 * the enabled flag, a non-empty listing list and the hide time.
 */
package dex.utils.client.shop;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Cached state of the featured (special) shop: its listings, visibility window and rotation time. */
@Environment(EnvType.CLIENT)
public final class FeaturedShop {
    private static volatile boolean enabled = false;
    private static volatile long hideAtMillis = 0L;
    private static volatile long nextRotationMillis = 0L;
    /**
     * Starts as true, and clear restores true rather than false.
     */
    private static volatile boolean blackMarketEnabled = true;
    private static volatile List<ShopCatalog.Listing> items = List.of();

    private FeaturedShop() {}

    public static void update(boolean enabled, long hideAtMillis, long nextRotationMillis,
                              boolean blackMarketEnabled, String catalogJson) {
        // A failed parse gives an empty or partial list; an empty list alone makes active() false.
        items = ShopCatalog.parseList(catalogJson);
        FeaturedShop.enabled = enabled;
        FeaturedShop.hideAtMillis = hideAtMillis;
        FeaturedShop.nextRotationMillis = nextRotationMillis;
        FeaturedShop.blackMarketEnabled = blackMarketEnabled;
    }

    /** True when the special shop is enabled, has items, and isn't past its hide time. */
    public static boolean active() {
        // A hide time of zero or less means there is no deadline; with a positive hide time, the
        // shop stops being active once the clock reaches it.
        return enabled && !items.isEmpty() && (hideAtMillis <= 0 || System.currentTimeMillis() < hideAtMillis);
    }

    public static long hideAtMillis() { return hideAtMillis; }
    public static long nextRotationMillis() { return nextRotationMillis; }
    public static boolean blackMarketEnabled() { return blackMarketEnabled; }
    public static List<ShopCatalog.Listing> items() { return items; }

    public static void clear() {
        enabled = false;
        hideAtMillis = 0L;
        nextRotationMillis = 0L;
        blackMarketEnabled = true;
        items = List.of();
    }
}
