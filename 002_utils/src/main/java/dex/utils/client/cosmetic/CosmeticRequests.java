package dex.utils.client.cosmetic;

import dex.utils.net.RequestCosmeticPayload;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_156;

/**
 * ATLAS CORE — asks the server for cosmetic models the client is missing.
 * Debounced per id so nothing is re-requested more than once per cooldown.
 */
@Environment(EnvType.CLIENT)
public final class CosmeticRequests {
    private CosmeticRequests() {}

    /**
     * Concurrent map, so requests may come from more than one thread. Entries stay until clear().
     */
    private static final Map<String, Long> requestedAt = new ConcurrentHashMap<>();
    private static final long COOLDOWN_MS = 5_000;

    /** Ask the server for {@code id}'s model (bounded by the cooldown). */
    public static void requestIfMissing(String id) {
        // Skips the request when the server has not registered the request payload.
        if (id == null || id.isEmpty()
                || !ClientPlayNetworking.canSend(RequestCosmeticPayload.ID)) {
            return;
        }
        long now = class_156.method_658();
        Long last = requestedAt.get(id);
        // With a 5,000 ms cooldown, a request at t=0 blocks the same id until t=5000. This holds
        // whether or not a reply came back.
        if (last != null && now - last < COOLDOWN_MS) {
            return;
        }
        // The time is recorded before sending, so a failed send still counts toward the cooldown.
        requestedAt.put(id, now);
        ClientPlayNetworking.send(new RequestCosmeticPayload(id));
    }

    /** Forget all cooldowns. */
    public static void clear() {
        requestedAt.clear();
    }
}
