// Stand-in for Minecraft's ItemRenderer: an item is drawn as its sprite (<ns>:item/<path>), a thin
// box of six quads around the origin.
package net.minecraft;

public class class_918 {
    private static final class_630 SPRITE = new class_630(0, 0, 0, 0, 0, 7.5f, 16, 16, 8.5f);
    private static final class_1087 MODEL = new class_1087() { };

    /** renderItem(entity, stack, mode, leftHanded, matrices, vertexConsumers, world, light, overlay, seed) */
    public void renderItem(class_1309 entity, class_1799 stack, class_811 mode, boolean leftHanded, class_4587 matrices,
        class_4597 vertexConsumers, class_1937 world, int light, int overlay, int seed) {
        if (!stack.method_7960()) method_23179(stack, mode, leftHanded, matrices, vertexConsumers, light, overlay, MODEL);
    }

    /** renderItem */
    public void method_23179(class_1799 stack, class_811 mode, boolean leftHanded, class_4587 matrices, class_4597 vertexConsumers,
        int light, int overlay, class_1087 model) {
        // The model, mode and hand are ignored; Minecraft draws by all three.
        if (stack.method_7960()) return;
        class_2960 id = class_7923.field_41178.method_10221(stack.method_7909());
        matrices.method_22903();
        matrices.method_46416(-0.5f, -0.5f, -0.5f);
        SPRITE.render(matrices, vertexConsumers.getBuffer(class_1921.method_23578(class_2960.method_60655(id.getNamespace(), "item/" + id.method_12832()))),
            light, overlay);
        matrices.method_22909();
    }
}
