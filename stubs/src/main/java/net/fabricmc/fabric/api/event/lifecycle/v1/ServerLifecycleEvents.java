// Stand-in for Fabric API's ServerLifecycleEvents.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {
    public static final Event<ServerStarting> SERVER_STARTING = new Event<>(l -> s -> l.forEach(c -> c.onServerStarting(s)));
    public static final Event<ServerStarted> SERVER_STARTED = new Event<>(l -> s -> l.forEach(c -> c.onServerStarted(s)));
    public static final Event<ServerStopping> SERVER_STOPPING = new Event<>(l -> s -> l.forEach(c -> c.onServerStopping(s)));

    private ServerLifecycleEvents() {
    }

    @FunctionalInterface
    public interface ServerStarting { void onServerStarting(MinecraftServer server); }

    @FunctionalInterface
    public interface ServerStarted { void onServerStarted(MinecraftServer server); }

    @FunctionalInterface
    public interface ServerStopping { void onServerStopping(MinecraftServer server); }
}
