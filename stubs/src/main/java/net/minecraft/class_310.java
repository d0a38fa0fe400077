// Stand-in for Minecraft's MinecraftClient: the local client with its player, connection, open
// screen, text renderer and task queue; its window is 854x480 at GUI scale 2.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

public class class_310 implements Executor {
    /** The window's size in scaled (GUI) pixels. */
    public static final int WIDTH = 427, HEIGHT = 240;
    private static class_310 instance;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    /** player */
    public class_746 field_1724;
    /** currentScreen */
    public class_437 field_1755;
    /** textRenderer */
    public final class_327 field_1772 = new class_327();
    public class_634 networkHandler;

    public class_310() {
        instance = this;
    }

    /** getInstance */
    public static class_310 method_1551() { return instance; }

    /** getNetworkHandler: null while not connected */
    public class_634 method_1562() { return networkHandler; }

    /** setScreen */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.init(this, WIDTH, HEIGHT);
    }

    /** Queues the task for the client thread. */
    @Override
    public void execute(Runnable task) { tasks.add(task); }

    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }
}
