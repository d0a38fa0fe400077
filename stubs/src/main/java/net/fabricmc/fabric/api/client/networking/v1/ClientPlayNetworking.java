// Stand-in for Fabric API's ClientPlayNetworking: the local client's receivers for payloads from
// the server, and payloads to the server.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_310;
import net.minecraft.class_8710;
import standin.Client;

public final class ClientPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    private ClientPlayNetworking() {
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        if (PayloadTypeRegistry.playS2C().codec(type) == null) {
            throw new IllegalArgumentException("No S2C play payload type is registered for " + type.id());
        }
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    @SuppressWarnings("unchecked")
    public static <T extends class_8710> PlayPayloadHandler<T> receiver(class_8710.class_9154<T> type) {
        return (PlayPayloadHandler<T>) RECEIVERS.get(type);
    }

    /** Whether the server takes that payload from this client. */
    public static boolean canSend(class_8710.class_9154<?> type) {
        // Looks in the server receiver map of this same process, while Fabric checks the channels
        // the server announced on the connection.
        return class_310.method_1551().method_1562() != null && net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.receiver(type) != null;
    }

    public static void send(class_8710 payload) {
        Client.send(payload);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    @FunctionalInterface
    public interface Context {
        class_310 client();
    }
}
