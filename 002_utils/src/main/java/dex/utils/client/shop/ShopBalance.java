/*
 * Stores the last balance and currency name received, for reading from any thread.
 */
package dex.utils.client.shop;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Client-side cache of the player's shop balance and currency name. */
@Environment(EnvType.CLIENT)
public final class ShopBalance {
    private static volatile long balance = 0L;
    private static volatile String currencyName = "Atlean Shards";

    private ShopBalance() {}

    public static void update(long balance, String currencyName) {
        ShopBalance.balance = balance;
        // A null or empty name is ignored, so the previous name, or the default at first, stays.
        if (currencyName != null && !currencyName.isEmpty()) ShopBalance.currencyName = currencyName;
    }

    public static long balance() { return balance; }

    /**
     * Resets only the balance; the currency name keeps its last value.
     */
    public static void reset() { balance = 0L; }
}
