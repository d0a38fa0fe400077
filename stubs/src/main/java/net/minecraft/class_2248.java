// Stand-in for Minecraft's Block: its state manager and default state, placement and pick-block
// hooks, and its item.
package net.minecraft;

/**
 * Unlike Minecraft's Block, asItem is not cached: it reads the block-item map on each call.
 */
public class class_2248 extends class_4970 implements class_1935 {
    private final class_2689<class_2248, class_2680> stateManager;
    private class_2680 defaultState;

    public class_2248(class_4970.class_2251 settings) {
        super(settings);
        class_2689.class_2690<class_2248, class_2680> builder = new class_2689.class_2690<>(this);
        method_9515(builder);
        stateManager = builder.build(class_2680::new);
        method_9590(stateManager.method_11664());
    }

    @Override
    protected com.mojang.serialization.MapCodec<? extends class_2248> method_53969() { return method_54094(class_2248::new); }

    /** appendProperties */
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
    }

    /** createCuboidShape: in sixteenths of a block */
    public static class_265 method_9541(double x1, double y1, double z1, double x2, double y2, double z2) {
        return class_259.method_1081(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16);
    }

    /** getStateManager */
    public class_2689<class_2248, class_2680> method_9595() { return stateManager; }

    /** getDefaultState */
    public final class_2680 method_9564() { return defaultState; }

    /** setDefaultState */
    protected final void method_9590(class_2680 state) { defaultState = state; }

    /** getPlacementState */
    public class_2680 method_9605(class_1750 context) { return method_9564(); }

    /** onPlaced */
    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {
    }

    /** getPickStack */
    public class_1799 method_9574(class_4538 world, class_2338 pos, class_2680 state) { return new class_1799(method_8389()); }

    /** asItem: the block item made for it, else air */
    @Override
    public class_1792 method_8389() {
        class_1792 item = class_1747.BY_BLOCK.get(this);
        // With no air item registered this gives null, where Minecraft's item registry would still
        // return air.
        return item != null ? item : class_7923.field_41178.method_10223(class_2960.method_60655("minecraft", "air"));
    }

    @Override
    public String toString() { return "Block{" + class_7923.field_41175.method_10221(this) + "}"; }
}
