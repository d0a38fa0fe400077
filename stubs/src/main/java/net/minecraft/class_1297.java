// Stand-in for Minecraft's Entity: id, uuid, position, rotation, command tags, flags kept in the
// data tracker (invisible, glowing), custom name, removal.
package net.minecraft;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class class_1297 {
    static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final class_1299<?> type;
    protected class_1937 world;
    private final int id;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yaw, pitch;
    /** prevYaw, prevPitch */
    public float field_5982, field_6004;
    private final Set<String> tags = new LinkedHashSet<>();
    private boolean invulnerable;
    private boolean removed;
    private class_2561 customName;
    private final class_2945 dataTracker = new class_2945();

    public class_1297(class_1299<?> type, class_1937 world) {
        this(type, world, NEXT_ID.getAndIncrement());
    }

    /** A client's copy of an entity, under the id the server gave it. */
    protected class_1297(class_1299<?> type, class_1937 world, int id) {
        this.type = type;
        this.world = world;
        this.id = id;
    }

    public class_1299<?> getType() { return type; }
    /** getId */
    public int method_5628() { return id; }
    /** getUuid */
    public UUID method_5667() { return uuid; }
    public void setUuid(UUID uuid) { this.uuid = uuid; }
    /** getX */
    public double method_23317() { return x; }
    /** getY */
    public double method_23318() { return y; }
    /** getZ */
    public double method_23321() { return z; }
    /** getYaw */
    public float method_36454() { return yaw; }
    /** getPitch */
    public float method_36455() { return pitch; }
    /** setYaw */
    public void method_36456(float yaw) { this.yaw = yaw; }
    /** setPitch */
    public void method_36457(float pitch) { this.pitch = pitch; }
    /** setBodyYaw */
    public void method_5636(float bodyYaw) {
    }

    public void setPosition(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** refreshPositionAndAngles */
    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        setPosition(x, y, z);
        this.yaw = yaw;
        this.pitch = pitch;
    }

    /** teleport(world, x, y, z, flags, yaw, pitch) */
    public boolean method_48105(class_3218 world, double x, double y, double z, Set<class_2709> flags, float yaw, float pitch) {
        // Moves this same object into the new world, while Minecraft makes a copy of a non-player
        // entity there and removes this one.
        if (this.world != world) {
            if (this.world != null) this.world.removeEntity(this);
            this.world = world;
            world.addEntity(this);
        }
        // The flags are ignored, so all values are absolute, and true is always returned, while
        // Minecraft treats the fields named in flags as relative.
        method_5808(x, y, z, yaw, pitch);
        return true;
    }

    /** squaredDistanceTo */
    public double method_5649(double x, double y, double z) {
        return (this.x - x) * (this.x - x) + (this.y - y) * (this.y - y) + (this.z - z) * (this.z - z);
    }

    /** getWorld */
    public class_1937 method_37908() { return world; }

    /** getBoundingBox */
    public class_238 method_5829() {
        double w = type.width / 2;
        return new class_238(x - w, y, z - w, x + w, y + type.height, z + w);
    }

    /** getCommandTags */
    public Set<String> method_5752() { return tags; }
    /** addCommandTag */
    public boolean method_5780(String tag) { return tags.add(tag); }

    /** getDataTracker */
    public class_2945 method_5841() { return dataTracker; }

    private void setFlag(int bit, boolean on) {
        byte flags = (Byte) dataTracker.get(0);
        dataTracker.set(0, (byte) (on ? flags | bit : flags & ~bit));
    }

    private boolean getFlag(int bit) { return ((Byte) dataTracker.get(0) & bit) != 0; }

    /** setGlowing */
    public void method_5834(boolean glowing) { setFlag(0x40, glowing); }
    public boolean isGlowing() { return getFlag(0x40); }
    /** isInvisible */
    public boolean method_5767() { return getFlag(0x20); }
    /** setInvisible */
    public void method_5648(boolean invisible) { setFlag(0x20, invisible); }
    /** setInvulnerable */
    public void method_5684(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean isInvulnerable() { return invulnerable; }

    public void setCustomName(class_2561 name) {
        customName = name;
        dataTracker.set(2, name);
    }

    /** getName: the custom name, else the type */
    public class_2561 method_5477() { return customName != null ? customName : class_2561.method_43470(type.toString()); }

    /** getNameForScoreboard */
    public String method_5820() { return uuid.toString(); }

    /** getScoreboardTeam */
    public class_268 method_5781() {
        return world == null || world.method_8503() == null ? null
            : world.method_8503().method_3845().method_1164(method_5820());
    }

    /** getCommandSource */
    public class_2168 method_5671() {
        return new class_2168(null, this, world == null ? null : world.method_8503(), 0, method_5477().getString());
    }

    /** dropItem: one of the item at this entity's position */
    public class_1542 method_5706(class_1935 item) {
        // No pickup delay is set, while Minecraft's dropItem gives the dropped item its default
        // pickup delay.
        class_1542 drop = new class_1542(world, x, y, z, new class_1799(item.method_8389()));
        world.method_8649(drop);
        return drop;
    }

    /** discard */
    public void method_31472() {
        removed = true;
        if (world != null) world.removeEntity(this);
    }

    /** isRemoved */
    public boolean method_31481() { return removed; }
    /** isAlive */
    public boolean method_5805() { return !removed; }

    /** canBeSpectated: whether this entity is sent to that player */
    public boolean method_5680(class_3222 player) { return true; }

    /** isPushable */
    public boolean method_5810() { return false; }

    /** the world's tick */
    public void tick() {
    }

    @Override
    public String toString() { return type + "#" + id; }
}
