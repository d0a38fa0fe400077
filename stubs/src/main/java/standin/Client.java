// Part of the stand-in launcher: the local client. The first player who joins is its player; it
// gets the payloads sent to that player and that player's inventory, runs its client commands,
// runs its queued tasks, key bindings and tick listeners and draws a frame after each server tick,
// and takes the console lines screen, mouse, click, key, type and close (coordinates in scaled
// pixels). A key held down stays held until its "up" line.
package standin;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.minecraft.class_286;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_320;
import net.minecraft.class_3222;
import net.minecraft.class_3675;
import net.minecraft.class_490;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_8710;
import net.minecraft.class_9139;
import net.minecraft.server.MinecraftServer;

public final class Client {
    private static final class_310 MC = new class_310();
    private static final Map<String, Integer> KEYS = Map.of("escape", 256, "enter", 257, "tab", 258, "backspace", 259, "space", 32);
    private static String localName;
    /** The local player's server side, while connected. */
    private static class_3222 local;
    private static double mouseX, mouseY;
    private static final Set<Integer> HELD = ConcurrentHashMap.newKeySet();
    private static CommandDispatcher<FabricClientCommandSource> commands;

    private Client() {
    }

    static void register() {
        // Registered before any mod's listener: the client has its player when the mods hear of the join.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> joined(handler.field_14140));
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            if (handler.field_14140 != local) return;
            ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(MC.networkHandler, MC);
            local = null;
            MC.field_1724 = null;
            MC.networkHandler = null;
            MC.field_1755 = null;
        });
        Connection.clientReceives = (p, id) -> p == local && ClientPlayNetworking.receiver(id) != null;
        Connection.clientPayload = Client::receive;
        Game.clientCommand = (p, command) -> p == local && command(command);
        Game.AFTER_TICK.add(() -> {
            MC.runTasks();
            if (local != null) syncInventory();
            while (MC.field_1690.inventoryKey.wasPressed()) if (MC.field_1755 == null && MC.field_1724 != null) MC.method_1507(new class_490(MC.field_1724));
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(MC);
            draw();
        });
        Game.LINES.put("screen", (w, line) -> screen());
        Game.LINES.put("mouse", (w, line) -> {
            mouseX = Double.parseDouble(w[1]);
            mouseY = Double.parseDouble(w[2]);
        });
        Game.LINES.put("click", (w, line) -> {
            mouseX = Double.parseDouble(w[1]);
            mouseY = Double.parseDouble(w[2]);
            if (MC.field_1755 != null && ScreenMouseEvents.allowMouseClick(MC.field_1755).invoker().allowMouseClick(MC.field_1755, mouseX, mouseY, 0)) {
                MC.field_1755.method_25402(mouseX, mouseY, 0);
            }
            // The release goes straight to the screen, even after a refused click; Fabric's
            // allowMouseRelease and before and after mouse events are not fired.
            if (MC.field_1755 != null) MC.field_1755.method_25406(mouseX, mouseY, 0);
        });
        Game.LINES.put("key", (w, line) -> key(w[1], w.length > 2 ? w[2] : ""));
        Game.LINES.put("type", (w, line) -> {
            // Each character reaches the screen only as a typed character, without the key press
            // and release that real typing also sends.
            for (char c : line.substring(5).toCharArray()) if (MC.field_1755 != null) MC.field_1755.method_25400(c, 0);
        });
        Game.LINES.put("close", (w, line) -> key("escape", ""));
    }

    private static void joined(class_3222 player) {
        if (localName == null) localName = player.method_7334().getName();
        if (!localName.equals(player.method_7334().getName())) return;
        local = player;
        class_638 world = new class_638();
        class_746 self = new class_746(world, player.method_7334(), player.method_5628());
        self.method_5808(player.method_23317(), player.method_23318(), player.method_23321(), player.method_36454(), player.method_36455());
        world.addEntity(self);
        MC.field_1724 = self;
        MC.networkHandler = new class_634(player);
        MC.session = new class_320(player.method_5667());
        commands = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.invoker().register(commands, new net.minecraft.class_7157() { });
    }

    /** A command the local player typed: run when it is a whole client command, else left to the server. */
    private static boolean command(String command) {
        try {
            commands.execute(command, new FabricClientCommandSource() { });
            return true;
        } catch (CommandSyntaxException notAClientCommand) {
            return false;
        }
    }

    /** The server player's inventory copied to the client's player, as the game's slot updates do. */
    private static void syncInventory() {
        // Every one of the 41 slots is copied each tick, changed or not, where the game sends
        // updates only for changed slots.
        for (int i = 0; i < 41; i++) MC.field_1724.method_31548().method_5447(i, local.method_31548().method_5438(i).method_7972());
        // The hotbar selection is copied from server to client too, whereas in Minecraft the
        // client picks it and tells the server.
        MC.field_1724.method_31548().field_7545 = local.method_31548().field_7545;
    }

    public static boolean keyHeld(int code) { return HELD.contains(code); }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void receive(class_3222 player, class_8710 payload) {
        ClientPlayNetworking.PlayPayloadHandler handler = ClientPlayNetworking.receiver(payload.method_56479());
        if (player == local && handler != null) handler.receive(payload, () -> MC);
    }

    /** A payload from the local client to the server: encoded, decoded, handed to the server's receiver. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void send(class_8710 payload) {
        class_3222 player = local;
        if (player == null) throw new IllegalStateException("Cannot send packets when not in game!");
        class_8710 decoded = Connection.roundTrip((class_9139) PayloadTypeRegistry.playC2S().codec(payload.method_56479()), payload);
        Console.print("[C2S " + player.method_7334().getName() + "] " + payload.method_56479().id());
        ServerPlayNetworking.PlayPayloadHandler handler = ServerPlayNetworking.receiver(payload.method_56479());
        if (handler != null) handler.receive(decoded, new ServerPlayNetworking.Context() {
            public class_3222 player() { return player; }
            public MinecraftServer server() { return player.server(); }
            public PacketSender responseSender() { return p -> Connection.sendPayload(player, p); }
        });
    }

    private static void key(String name, String upDown) {
        int code = KEYS.getOrDefault(name.toLowerCase(), (int) Character.toUpperCase(name.charAt(0)));
        class_3675.class_306 key = new class_3675.class_306(class_3675.class_307.field_1668, code);
        if (!upDown.equals("up")) {
            HELD.add(code);
            if (MC.field_1755 != null) MC.field_1755.method_25404(code, 0, 0);
            else {
                class_304.setKeyPressed(key, true);
                class_304.onKeyPressed(key);
            }
        }
        if (!upDown.equals("down")) {
            HELD.remove(code);
            if (MC.field_1755 != null) MC.field_1755.method_16803(code, 0, 0);
            class_304.setKeyPressed(key, false);
        }
    }

    /** Draws the open screen, as each frame does. */
    private static class_332 draw() {
        class_332 context = new class_332(class_310.WIDTH, class_310.HEIGHT);
        if (MC.field_1755 != null) {
            class_286.record = context.drawn;
            // Only the open screen is drawn, with tick delta 0, and Fabric's beforeRender event is
            // not fired, only afterRender.
            MC.field_1755.method_25394(context, (int) mouseX, (int) mouseY, 0f);
            ScreenEvents.afterRender(MC.field_1755).invoker().afterRender(MC.field_1755, context, (int) mouseX, (int) mouseY, 0f);
            class_286.record = null;
        }
        MC.method_22940().method_23000().take().forEach(model -> context.drawn.add("model " + model));
        return context;
    }

    private static void screen() {
        class_332 context = draw();
        Console.print("[screen] " + (MC.field_1755 == null ? "none" : MC.field_1755.getClass().getSimpleName()));
        context.drawn.forEach(d -> Console.print("[screen] " + d));
    }
}
