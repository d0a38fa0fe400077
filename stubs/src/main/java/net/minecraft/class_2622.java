// Stand-in for Minecraft's BlockEntityUpdateS2CPacket: a block entity's position and NBT.
package net.minecraft;

public record class_2622(class_2338 pos, class_2487 nbt) implements class_2596<class_2602> {
    /** create */
    public static class_2622 method_38585(class_2586 blockEntity) {
        class_1937 world = blockEntity.field_11863;
        return new class_2622(blockEntity.field_11867, blockEntity.method_16887(world == null ? null : world.method_8503().method_30611()));
    }

    @Override
    public String toString() { return "block_entity_data at " + pos + " " + nbt; }
}
