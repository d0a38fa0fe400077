// The stand-in host: Fabric Loader's entrypoints plus an integrated Minecraft server, ticked 20
// times a second, driven by console lines from standard input (see README, "Start").
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5250;
import net.minecraft.class_7157;
import net.minecraft.server.MinecraftServer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Game {
    private static final Logger LOG = LoggerFactory.getLogger("launcher");
    private static final String EOF = "\u0000eof";
    private static MinecraftServer server;
    /** Console line handlers added by other parts of the host (client, Cobblemon, economy). */
    public static final Map<String, LineHandler> LINES = new java.util.LinkedHashMap<>();
    /** Called once per tick after the server tick (the client). */
    public static final List<Runnable> AFTER_TICK = new ArrayList<>();

    @FunctionalInterface
    public interface LineHandler {
        void run(String[] words, String line) throws Exception;
    }

    private Game() {
    }

    public static MinecraftServer server() { return server; }

    public static void main(String[] args) throws Exception {
        Lines.register();
        Client.register();
        Frame.register();
        List<JsonObject> mods = findMods();
        loadLanguages();
        for (String kind : List.of("main", "client", "jade")) {
            for (JsonObject mod : mods) runEntrypoints(mod, kind);
        }
        server = new MinecraftServer();
        CommandRegistrationCallback.EVENT.invoker().register(server.method_3734().getDispatcher(), new class_7157() { },
            class_2170.class_5364.INTEGRATED);
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        LOG.info("Server started");

        // The console thread hands over the lines that arrive together as one batch, and a batch
        // runs without ticks falling between its lines but where a line says so (tick, wait).
        BlockingQueue<List<String>> input = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                List<String> batch = new ArrayList<>();
                String line;
                while ((line = in.readLine()) != null) {
                    batch.add(line);
                    if (!in.ready()) {
                        input.add(batch);
                        batch = new ArrayList<>();
                    }
                }
                input.add(batch);
            } catch (Exception e) {
                LOG.error("Console read failed", e);
            }
            input.add(List.of(EOF));
        }, "console");
        reader.setDaemon(true);
        reader.start();

        long next = System.nanoTime();
        int waitTicks = 0;
        java.util.ArrayDeque<String> pending = new java.util.ArrayDeque<>();
        while (true) {
            while (waitTicks == 0) {
                if (pending.isEmpty()) {
                    List<String> batch = input.poll();
                    if (batch == null) break;
                    pending.addAll(batch);
                    continue;
                }
                String line = pending.poll();
                if (line.equals(EOF)) {
                    stop();
                    return;
                }
                waitTicks = runLine(line.trim());
            }
            tick();
            if (waitTicks > 0) waitTicks--;
            next += 50_000_000L;
            long sleep = next - System.nanoTime();
            if (sleep > 0) Thread.sleep(sleep / 1_000_000L, (int) (sleep % 1_000_000L));
            else next = System.nanoTime();
        }
    }

    private static void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        LOG.info("Server stopped");
        System.out.flush();
        System.exit(0);
    }

    public static void tick() {
        server.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
        AFTER_TICK.forEach(Runnable::run);
    }

    /** Runs one console line; returns how many ticks to let pass before the next line. */
    static int runLine(String line) {
        if (line.isEmpty() || line.startsWith("#")) return 0;
        String[] w = line.split("\\s+");
        try {
            if (line.startsWith("/")) {
                server.method_3734().method_44252(class_2168.console(server), line);
            } else if (w[0].equals("tick")) {
                for (int i = Integer.parseInt(w[1]); i > 0; i--) tick();
            } else if (w[0].equals("wait")) {
                return (int) Math.round(Double.parseDouble(w[1]) * 20);
            } else if (w[0].equals("join")) {
                join(w[1]);
            } else if (w[0].equals("quit")) {
                quit(player(w[1]));
            } else if (w[0].equals("op")) {
                server.op(player(w[1]).method_7334());
                Console.print("[console] Made " + w[1] + " a server operator");
            } else if (LINES.containsKey(w[0])) {
                LINES.get(w[0]).run(w, line);
            } else if (w.length >= 2 && w[1].startsWith("/")) {
                playerCommand(player(w[0]), line.substring(line.indexOf('/') + 1));
            } else if (w.length >= 5 && w[1].equals("move")) {
                class_3222 p = player(w[0]);
                p.setPosition(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
                p.method_51469().pushFrom(p);
            } else if (w.length >= 2 && LINES.containsKey("player " + w[1])) {
                LINES.get("player " + w[1]).run(w, line);
            } else {
                Console.print("[console] Unknown console line: " + line);
            }
        } catch (Exception e) {
            Console.print("[console] Error: " + e);
            LOG.error("Console line failed: {}", line, e);
        }
        return 0;
    }

    /** A player types a command: the local client's commands first, then the server's. */
    public static java.util.function.BiPredicate<class_3222, String> clientCommand = (p, c) -> false;

    public static void playerCommand(class_3222 player, String command) {
        if (clientCommand.test(player, command)) return;
        server.method_3734().method_44252(player.method_5671(), command);
    }

    public static class_3222 player(String name) {
        class_3222 p = server.method_3760().method_14566(name);
        if (p == null) throw new IllegalArgumentException("No player named " + name);
        return p;
    }

    public static class_3222 join(String name) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        class_3218 world = server.method_30002();
        class_3222 player = new class_3222(server, world, profile);
        var spawn = world.method_43126();
        player.method_5808(spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5, world.method_43127(), 0);
        server.method_3793().add(profile);
        server.method_3760().add(player);
        world.addEntity(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987, payload -> Connection.sendPayload(player, payload), server);
        server.method_3760().method_43514(class_2561.method_43470(name + " joined the game"), false);
        return player;
    }

    public static void quit(class_3222 player) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, server);
        server.method_3760().remove(player);
        player.method_51469().removeEntity(player);
        server.method_3760().method_43514(class_2561.method_43470(player.method_7334().getName() + " left the game"), false);
    }

    private static List<JsonObject> findMods() throws Exception {
        List<JsonObject> mods = new ArrayList<>();
        for (URL url : Collections.list(Game.class.getClassLoader().getResources("fabric.mod.json"))) {
            try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject mod = JsonParser.parseReader(r).getAsJsonObject();
                mods.add(mod);
                LOG.info("Loading mod {} {}", mod.get("id").getAsString(), mod.get("version").getAsString());
            }
        }
        return mods;
    }

    private static void runEntrypoints(JsonObject mod, String kind) throws Exception {
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        if (entrypoints == null || !entrypoints.has(kind)) return;
        for (JsonElement e : entrypoints.getAsJsonArray(kind)) {
            String value = e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString();
            Class<?> cls;
            try {
                cls = Class.forName(value, true, Game.class.getClassLoader());
            } catch (ClassNotFoundException notBuilt) {
                LOG.warn("Skipping {} entrypoint {}: it is not built", kind, value);
                continue;
            }
            Object instance;
            try {
                instance = cls.getField("INSTANCE").get(null);
            } catch (NoSuchFieldException notAnObject) {
                instance = cls.getDeclaredConstructor().newInstance();
            }
            EntrypointKinds.run(kind, instance);
        }
    }

    /** Each mod's assets/<ns>/lang/en_us.json, for translatable texts. */
    private static void loadLanguages() throws Exception {
        for (String ns : List.of("atlasraids", "atlascore", "minecraft", "cobblemon")) {
            for (URL url : Collections.list(Game.class.getClassLoader().getResources("assets/" + ns + "/lang/en_us.json"))) {
                try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonParser.parseReader(r).getAsJsonObject().entrySet()
                        .forEach(en -> class_5250.LANGUAGE.put(en.getKey(), en.getValue().getAsString()));
                }
            }
        }
    }
}
