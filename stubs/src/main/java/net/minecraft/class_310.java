// Stand-in for Minecraft's MinecraftClient: the local client with its player, connection, open
// screen, text renderer, options, session, resources, textures, renderers, chat HUD and task queue;
// its window is 854x480 at GUI scale 2.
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
    /** options */
    public final class_315 field_1690 = new class_315();
    public class_320 session;
    private final class_1060 textureManager = new class_1060();
    private final class_1144 soundManager = new class_1144();
    private final class_4599 bufferBuilders = new class_4599();
    private final class_1041 window = new class_1041();
    public final class_324 blockColors = new class_324();
    public final class_918 itemRenderer = new class_918();
    public final class_759 heldItemRenderer = new class_759(itemRenderer);
    public final class_338 chatHud = new class_338();
    private class_898 entityRenderDispatcher;

    public class_310() {
        instance = this;
    }

    /** getInstance */
    public static class_310 method_1551() { return instance; }

    /** getTextureManager */
    public class_1060 method_1531() { return textureManager; }

    /** getResourceManager */
    public class_3300 method_1478() { return class_3300.CLASSPATH; }

    /** getBufferBuilders */
    public class_4599 method_22940() { return bufferBuilders; }

    /** getEntityRenderDispatcher: made when first asked for, after the mods have started */
    public class_898 method_1561() {
        if (entityRenderDispatcher == null) entityRenderDispatcher = new class_898(heldItemRenderer);
        return entityRenderDispatcher;
    }

    /** getNetworkHandler: null while not connected */
    public class_634 method_1562() { return networkHandler; }

    /** getSession */
    public class_320 method_1548() { return session; }

    /** getSoundManager */
    public class_1144 method_1483() { return soundManager; }

    /** getWindow */
    public class_1041 method_22683() { return window; }

    /** setScreen */
    public void method_1507(class_437 screen) {
        // The old screen is not told it is removed here, unlike Minecraft.
        field_1755 = screen;
        if (screen != null) screen.init(this, WIDTH, HEIGHT);
    }

    /** Queues the task for the client thread. */
    @Override
    public void execute(Runnable task) { tasks.add(task); }

    /**
     * Queued tasks run only here; Minecraft's execute runs a task at once when called on the
     * client thread.
     */
    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }
}
