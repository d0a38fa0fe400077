// Stand-in for Fabric API's ServerPlayNetworking: payloads to a player's client, and the server's
// receivers for payloads from clients.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import standin.Connection;

public final class ServerPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    private ServerPlayNetworking() {
    }

    public static void send(class_3222 player, class_8710 payload) {
        Connection.sendPayload(player, payload);
    }

    /** Whether the player's client registered a receiver for the id. */
    public static boolean canSend(class_3222 player, class_8710.class_9154<?> id) {
        return Connection.clientCanReceive(player, id);
    }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        // Unlike Fabric, which throws IllegalArgumentException when no C2S payload type is
        // registered for the id, this stub does not check.
        return RECEIVERS.putIfAbsent(id, handler) == null;
    }

    @SuppressWarnings("unchecked")
    public static <T extends class_8710> PlayPayloadHandler<T> receiver(class_8710.class_9154<T> id) {
        return (PlayPayloadHandler<T>) RECEIVERS.get(id);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
        class_3222 player();
        net.minecraft.server.MinecraftServer server();
        PacketSender responseSender();
    }
}
