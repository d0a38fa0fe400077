// Stand-in for Minecraft's TridentEntityRenderer: the trident model along the entity's yaw and pitch.
package net.minecraft;

public class class_955 implements class_898.Renderer<class_1685> {
    private static final class_2960 TEXTURE = class_2960.method_60656("textures/entity/trident.png");
    private final class_630 model = new class_630(0, 0, 0, -0.5f, 2, -0.5f, 0.5f, 27, 0.5f);

    @Override
    public void render(class_1685 trident, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        method_4133(trident, yaw, tickDelta, matrices, vertexConsumers, light);
    }

    /** render(TridentEntity, ...) */
    public void method_4133(class_1685 trident, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        matrices.method_22903();
        matrices.method_22907(class_7833.field_40716.rotationDegrees(class_3532.method_16439(tickDelta, trident.field_5982, trident.method_36454()) - 90));
        matrices.method_22907(class_7833.field_40718.rotationDegrees(class_3532.method_16439(tickDelta, trident.field_6004, trident.method_36455()) + 90));
        // One plain box: Minecraft draws the trident model, glinting when enchanted, then any name
        // label through its base renderer.
        model.render(matrices, vertexConsumers.getBuffer(class_1921.method_23578(TEXTURE)), light, class_4608.field_21444);
        matrices.method_22909();
    }
}
