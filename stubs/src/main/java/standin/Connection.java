// Part of the stand-in launcher: the in-memory connection between the server and the clients.
// Every packet to a player prints as [S2C <player>] (a bundle as each of its packets); a payload
// is encoded with its codec and decoded again, and reaches the local client's receivers when
// that player is the local one.
package standin;

import io.netty.buffer.Unpooled;
import java.util.function.BiConsumer;
import java.util.function.BiPredicate;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2596;
import net.minecraft.class_3222;
import net.minecraft.class_8038;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class Connection {
    /** Set by the client side: whether its player has a receiver for a payload id. */
    public static volatile BiPredicate<class_3222, class_8710.class_9154<?>> clientReceives = (p, id) -> false;
    /** Set by the client side: a decoded payload for its player. */
    public static volatile BiConsumer<class_3222, class_8710> clientPayload = (p, payload) -> { };
    /** Set by the client side: a vanilla packet for its player. */
    public static volatile BiConsumer<class_3222, class_2596<?>> clientPacket = (p, packet) -> { };
    /** Set by the client side: takes a chat line for its player (true), else the line is printed here. */
    public static volatile BiPredicate<class_3222, class_2561> clientChat = (p, message) -> false;

    private Connection() {
    }

    public static void toClient(class_3222 player, class_2596<?> packet) {
        if (packet instanceof class_8038<?> bundle) {
            for (class_2596<?> part : bundle.method_48324()) toClient(player, part);
            return;
        }
        Console.print("[S2C " + player.method_7334().getName() + "] " + packet);
        clientPacket.accept(player, packet);
    }

    /** A chat line to a player: its client's chat takes it, or it prints as [<player>] <text>. */
    public static void chat(class_3222 player, class_2561 message) {
        if (!clientChat.test(player, message)) Console.print("[" + player.method_7334().getName() + "] " + Packets.chat(message));
    }

    public static boolean clientCanReceive(class_3222 player, class_8710.class_9154<?> id) {
        return clientReceives.test(player, id);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void sendPayload(class_3222 player, class_8710 payload) {
        class_8710 decoded = roundTrip((class_9139) PayloadTypeRegistry.playS2C().codec(payload.method_56479()), payload);
        Console.print("[S2C " + player.method_7334().getName() + "] " + payload.method_56479().id());
        clientPayload.accept(player, decoded);
    }

    /** Encodes [payload] with [codec] into a buffer and decodes it back. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static class_8710 roundTrip(class_9139 codec, class_8710 payload) {
        if (codec == null) throw new IllegalStateException("Unregistered payload " + payload.method_56479().id());
        class_2540 buf = new class_9129(Unpooled.buffer(), Game.server().method_30611());
        codec.encode(buf, payload);
        return (class_8710) codec.decode(buf);
    }
}
