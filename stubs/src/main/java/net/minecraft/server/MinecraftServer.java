// Stand-in for the integrated Minecraft server: one world, the player list, operators, the
// command manager, the scoreboard, a tick counter and a task queue run on the tick thread.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.minecraft.class_2170;
import net.minecraft.class_2995;
import net.minecraft.class_3218;
import net.minecraft.class_3312;
import net.minecraft.class_3324;
import net.minecraft.class_5455;

public class MinecraftServer {
    /**
     * Only the overworld here; Minecraft's server also has the nether and the end.
     */
    private final class_3218 overworld = new class_3218(this);
    private final class_3324 players = new class_3324();
    private final class_3312 userCache = new class_3312();
    private final class_2995 scoreboard = new class_2995();
    private final class_2170 commands = new class_2170();
    private final Map<UUID, Integer> ops = new HashMap<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final class_5455.class_6890 registries = new class_5455.class_6890() { };
    private int ticks;

    /** getOverworld */
    public class_3218 method_30002() { return overworld; }
    /** getPlayerManager */
    public class_3324 method_3760() { return players; }
    /** getUserCache */
    public class_3312 method_3793() { return userCache; }
    /** getScoreboard */
    public class_2995 method_3845() { return scoreboard; }
    /** getCommandManager */
    public class_2170 method_3734() { return commands; }
    /** getRegistryManager */
    public class_5455.class_6890 method_30611() { return registries; }

    public int getTicks() { return ticks; }

    /** getTicks */
    public int method_3780() { return ticks; }

    /**
     * Always level 4 here; Minecraft uses the op-permission-level setting.
     */
    public void op(GameProfile profile) { ops.put(profile.getId(), 4); }

    public int permissionLevel(GameProfile profile) { return ops.getOrDefault(profile.getId(), 0); }

    /** Runs [task] on the tick thread. */
    public void execute(Runnable task) { tasks.add(task); }

    /** One server tick: queued tasks, then the world. */
    public void tick() {
        ticks++;
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
        overworld.tick();
        players.method_14571().forEach(p -> p.field_7498.method_7623());
    }
}
