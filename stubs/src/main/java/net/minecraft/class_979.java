// Stand-in for Minecraft's ElytraFeatureRenderer: the two wings when an elytra is worn on the chest.
package net.minecraft;

public class class_979<T extends class_1309, M extends class_583<T>> extends class_3887<T, M> {
    private static final class_2960 TEXTURE = class_2960.method_60656("textures/entity/elytra.png");
    private final class_630 leftWing = new class_630(5, 0, 0, -10, 0, 0, 0, 20, 2);
    private final class_630 rightWing = new class_630(-5, 0, 0, 0, 0, 0, 10, 20, 2);

    public class_979(class_3883<T, M> context) {
        super(context);
    }

    @Override
    public void method_4199(class_4587 matrices, class_4597 vertexConsumers, int light, T entity, float limbAngle, float limbDistance,
        float tickDelta, float animationProgress, float headYaw, float headPitch) {
        method_17161(matrices, vertexConsumers, light, entity, limbAngle, limbDistance, tickDelta, animationProgress, headYaw, headPitch);
    }

    /** render(..., LivingEntity, ...) */
    public void method_17161(class_4587 matrices, class_4597 vertexConsumers, int light, T entity, float limbAngle, float limbDistance,
        float tickDelta, float animationProgress, float headYaw, float headPitch) {
        if (!"minecraft:elytra".equals(String.valueOf(entity.getEquippedStack(class_1304.field_6174).method_7909()))) return;
        matrices.method_22903();
        matrices.method_46416(0, 0, 0.125f);
        class_4588 vertices = vertexConsumers.getBuffer(class_1921.method_23578(TEXTURE));
        // Wings keep one pose and texture: Minecraft angles them from the wearer's state, can use
        // a player's cape texture, and glints when enchanted.
        leftWing.render(matrices, vertices, light, class_4608.field_21444);
        rightWing.render(matrices, vertices, light, class_4608.field_21444);
        matrices.method_22909();
    }
}
