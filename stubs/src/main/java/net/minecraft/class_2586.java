// Stand-in for Minecraft's BlockEntity: type, world, position, cached state, NBT.
package net.minecraft;

public class class_2586 {
    private final class_2591<?> type;
    /** world */
    protected class_1937 field_11863;
    /** pos */
    protected final class_2338 field_11867;
    private class_2680 cachedState;

    public class_2586(class_2591<?> type, class_2338 pos, class_2680 state) {
        this.type = type;
        this.field_11867 = pos;
        this.cachedState = state;
    }

    public class_2591<?> getType() { return type; }

    public void setWorld(class_1937 world) { this.field_11863 = world; }

    /** getPos */
    public class_2338 method_11016() { return field_11867; }

    /** markDirty: the stand-in world is not saved */
    public void method_5431() {
    }

    /** getCachedState */
    public class_2680 method_11010() { return cachedState; }

    /** writeNbt */
    protected void method_11007(class_2487 nbt, class_7225.class_7874 registries) {
    }

    /** read: the block entity's data from NBT */
    public final void read(class_2487 nbt, class_7225.class_7874 registries) { method_11014(nbt, registries); }

    /** readNbt */
    protected void method_11014(class_2487 nbt, class_7225.class_7874 registries) {
    }

    /** createNbt */
    public final class_2487 method_38244(class_7225.class_7874 registries) {
        class_2487 nbt = new class_2487();
        method_11007(nbt, registries);
        return nbt;
    }

    /** toInitialChunkDataNbt */
    public class_2487 method_16887(class_7225.class_7874 registries) { return new class_2487(); }

    /** toUpdatePacket */
    public class_2596<class_2602> method_38235() { return null; }
}
