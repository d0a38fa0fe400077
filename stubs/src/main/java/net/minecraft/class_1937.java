// Stand-in for Minecraft's World: its entities by id, the spawn point, entity queries, block
// entities by position.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public abstract class class_1937 implements class_4538 {
    protected final Map<Integer, class_1297> entities = new LinkedHashMap<>();
    private class_2338 spawnPos = new class_2338(0, 64, 0);
    private float spawnAngle;
    /** isClient */
    public boolean field_9236;
    protected final Map<class_2338, class_2586> blockEntities = new java.util.concurrent.ConcurrentHashMap<>();

    /** getServer */
    public abstract net.minecraft.server.MinecraftServer method_8503();

    public void addEntity(class_1297 entity) { entities.put(entity.method_5628(), entity); }
    public void removeEntity(class_1297 entity) { entities.remove(entity.method_5628()); }
    public List<class_1297> entities() { return new ArrayList<>(entities.values()); }

    /** spawnEntity */
    public boolean method_8649(class_1297 entity) {
        // Always succeeds here, unlike Minecraft, whose server world refuses an entity whose UUID
        // is already loaded and returns false.
        addEntity(entity);
        return true;
    }

    /** getEntityById */
    public class_1297 method_8469(int id) { return entities.get(id); }

    /** getSpawnPos */
    public class_2338 method_43126() { return spawnPos; }
    /** getSpawnAngle */
    public float method_43127() { return spawnAngle; }

    public void setSpawn(class_2338 pos, float angle) {
        spawnPos = pos;
        spawnAngle = angle;
    }

    /** getEntitiesByType */
    public <T extends class_1297> List<T> method_18023(class_5575<class_1297, T> filter, class_238 box, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (class_1297 e : entities()) {
            T t = filter.downcast(e);
            if (t != null && e.method_5829().intersects(box) && predicate.test(t)) out.add(t);
        }
        return out;
    }

    /** getEntitiesByClass */
    public <T extends class_1297> List<T> method_8390(Class<T> cls, class_238 box, Predicate<? super T> predicate) {
        return method_18023(class_5575.method_31795(cls), box, predicate);
    }

    public java.util.Collection<class_2586> blockEntities() { return new ArrayList<>(blockEntities.values()); }

    /** getBlockEntity */
    @Override
    public class_2586 method_8321(class_2338 pos) { return blockEntities.get(pos); }

    protected final Map<class_2338, class_2680> blockStates = new java.util.concurrent.ConcurrentHashMap<>();

    /** The block state at [pos], null for air. */
    public class_2680 blockState(class_2338 pos) { return blockStates.get(pos); }

    /** Sets (or with null clears) the block at [pos] with its block entity. */
    public void setBlockState(class_2338 pos, class_2680 state) {
        class_2680 old = state == null ? blockStates.remove(pos) : blockStates.put(pos, state);
        blockEntities.remove(pos);
        if (state != null && state.method_26204() instanceof class_2343 provider) {
            class_2586 be = provider.method_10123(pos, state);
            be.setWorld(this);
            blockEntities.put(pos, be);
        }
        // The stub's updateListeners does nothing, so no change reaches players, unlike a
        // Minecraft server world, which sends the changed block to watching players.
        method_8413(pos, old, state, 3);
    }

    /** updateListeners: the players see the block's entity data */
    public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {
    }
}
