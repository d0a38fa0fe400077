// Stand-in for Minecraft's ServerCommandSource: who runs a command (the console or a player),
// at which permission level, and where its feedback goes.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;
import standin.Console;

public class class_2168 {
    private final class_3222 player;
    private final class_1297 entity;
    private final MinecraftServer server;
    private final int level;
    private final String name;

    public class_2168(class_3222 player, class_1297 entity, MinecraftServer server, int level, String name) {
        this.player = player;
        this.entity = entity;
        this.server = server;
        this.level = level;
        this.name = name;
    }

    /** The server console: every permission. */
    public static class_2168 console(MinecraftServer server) {
        return new class_2168(null, null, server, 4, "Server");
    }

    public String getName() { return name; }
    /** getName */
    public String method_9214() { return name; }
    public class_1297 getEntity() { return entity; }
    /** getServer */
    public MinecraftServer method_9211() { return server; }

    /** hasPermissionLevel */
    public boolean method_9259(int level) { return this.level >= level; }

    /** getPlayer: null for the console */
    public class_3222 method_44023() { return player; }

    /** getPlayerOrThrow */
    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) throw CommandSyntaxException.of("A player is required to run this command here");
        return player;
    }

    /** sendMessage */
    public void method_45068(class_2561 message) {
        if (player != null) player.method_43496(message);
        else if (entity == null) Console.print("[console] " + message.getString());
    }

    /** sendError */
    public void method_9213(class_2561 message) {
        method_45068(class_2561.method_43473().method_10852(message).method_27692(class_124.field_1061));
    }

    /** sendFeedback: to the source, and to the other operators when [broadcastToOps] */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        class_2561 text = feedback.get();
        method_45068(text);
        // Minecraft also checks the sendCommandFeedback and logAdminCommands game rules and logs
        // the notice to the console; this stub checks no game rule and skips the console.
        if (!broadcastToOps || server == null) return;
        for (class_3222 op : server.method_3760().method_14571()) {
            if (op != player && server.permissionLevel(op.method_7334()) >= 2) {
                op.method_43496(class_2561.method_43470("[" + name + ": " + text.getString() + "]")
                    .method_27695(class_124.field_1080));
            }
        }
    }
}
