// Stand-in for Minecraft's ServerWorld. Besides holding entities it does the little of the game's
// work the mods rest on: it fires ENTITY_LOAD for added entities, lets each player track the
// entities within 64 blocks that may be shown to it (spawn with its data in one bundle, data
// changes, moves, removal go to the tracking players as packets), and has a player who walks
// into a pushable living entity push it.
package net.minecraft;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.networking.v1.EntityTrackingEvents;
import net.minecraft.server.MinecraftServer;
import standin.Packets;

public class class_3218 extends class_1937 {
    private static final double TRACK_RANGE = 64;
    private final MinecraftServer server;
    private final Map<class_3222, Set<Integer>> tracked = new HashMap<>();
    private final Map<Integer, double[]> lastPos = new HashMap<>();

    public class_3218(MinecraftServer server) {
        this.server = server;
    }

    @Override
    public MinecraftServer method_8503() { return server; }

    @Override
    public boolean method_8649(class_1297 entity) {
        super.method_8649(entity);
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
        return !entity.method_31481();
    }

    /** A removed entity leaves every player tracking it. */
    @Override
    public void removeEntity(class_1297 entity) {
        super.removeEntity(entity);
        if (entity instanceof class_3222 p) tracked.remove(p);
        for (Map.Entry<class_3222, Set<Integer>> t : tracked.entrySet()) {
            if (!t.getValue().remove(entity.method_5628())) continue;
            t.getKey().field_13987.method_14364(new Packets.EntitiesDestroy(entity.method_5628()));
            EntityTrackingEvents.STOP_TRACKING.invoker().onStopTracking(entity, t.getKey());
        }
    }

    /** One tick: entities, then what each player tracks. */
    public void tick() {
        for (class_1297 e : entities()) e.tick();
        List<class_1297> all = entities();
        for (class_3222 player : server.method_3760().method_14571()) {
            if (player.method_37908() != this) continue;
            Set<Integer> seen = tracked.computeIfAbsent(player, p -> new HashSet<>());
            for (class_1297 e : all) {
                if (e == player) continue;
                double dx = e.method_23317() - player.method_23317(), dz = e.method_23321() - player.method_23321();
                // Every entity uses 64 blocks here; in Minecraft the range depends on the entity
                // type and the view distance.
                boolean show = dx * dx + dz * dz <= TRACK_RANGE * TRACK_RANGE && e.method_5680(player);
                if (show && seen.add(e.method_5628())) {
                    player.field_13987.method_14364(new class_8042(List.of(new Packets.EntitySpawn(e), new class_2739(e.method_5628(), e.method_5841().method_46357()))));
                    EntityTrackingEvents.START_TRACKING.invoker().onStartTracking(e, player);
                } else if (!show && seen.remove(e.method_5628())) {
                    player.field_13987.method_14364(new Packets.EntitiesDestroy(e.method_5628()));
                    EntityTrackingEvents.STOP_TRACKING.invoker().onStopTracking(e, player);
                }
            }
        }
        for (class_1297 e : all) {
            List<class_2945.class_7834<?>> changed = e.method_5841().takeDirty();
            double[] pos = {e.method_23317(), e.method_23318(), e.method_23321()};
            double[] before = lastPos.put(e.method_5628(), pos);
            boolean moved = before != null && !java.util.Arrays.equals(before, pos);
            for (Map.Entry<class_3222, Set<Integer>> t : tracked.entrySet()) {
                if (!t.getValue().contains(e.method_5628())) continue;
                if (changed != null) t.getKey().field_13987.method_14364(new class_2739(e.method_5628(), changed));
                if (moved) t.getKey().field_13987.method_14364(new Packets.EntityPosition(e));
            }
        }
        lastPos.keySet().retainAll(entities.keySet());
    }

    @Override
    public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {
        class_2586 be = method_8321(pos);
        class_2596<?> data = be == null ? null : be.method_38235();
        // Every player in this world gets the update, however far; Minecraft sends it only to
        // players watching the chunk.
        for (class_3222 p : server.method_3760().method_14571()) {
            if (p.method_37908() != this) continue;
            p.field_13987.method_14364(new Packets.BlockUpdate(pos, newState));
            if (data != null) p.field_13987.method_14364(data);
        }
    }

    /** A player moved: pushable living entities it walked into are pushed away from it. */
    public void pushFrom(class_3222 player) {
        for (class_1309 e : method_8390(class_1309.class, player.method_5829(), e -> e != player)) {
            if (!e.method_5810()) continue;
            double dx = e.method_23317() - player.method_23317(), dz = e.method_23321() - player.method_23321();
            double len = Math.max(Math.sqrt(dx * dx + dz * dz), 0.01);
            // Moves the entity half a block at once; Minecraft pushes through velocity.
            e.setPosition(e.method_23317() + dx / len * 0.5, e.method_23318(), e.method_23321() + dz / len * 0.5);
        }
    }

    /** The players tracking [entity]. */
    public List<class_3222> trackers(class_1297 entity) {
        return tracked.entrySet().stream().filter(t -> t.getValue().contains(entity.method_5628())).map(Map.Entry::getKey).toList();
    }
}
