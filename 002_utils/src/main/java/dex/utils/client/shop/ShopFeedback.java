/*
 * Keeps one feedback message at a time; show overwrites the message and restarts its timer.
 */
package dex.utils.client.shop;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Transient shop feedback message with a success flag, shown for a few seconds. */
@Environment(EnvType.CLIENT)
public final class ShopFeedback {
    private static final long DURATION_MS = 4000L;

    private static volatile String message = "";
    private static volatile boolean success = false;
    private static volatile long shownAt = 0L;

    private ShopFeedback() {}

    public static void show(String message, boolean success) {
        ShopFeedback.message = message;
        ShopFeedback.success = success;
        shownAt = System.currentTimeMillis();
    }

    public static boolean active() {
        // A shownAt of 0 means nothing has been shown yet; otherwise the message counts as active
        // for 4000 ms, so one shown at time t is active until t + 3999. message() still returns
        // the old text after that.
        return shownAt != 0L && System.currentTimeMillis() - shownAt < DURATION_MS;
    }

    public static String message() { return message; }
    public static boolean success() { return success; }
}
