// Stand-in for Minecraft's BipedEntityModel: head, body, arms and legs (sizes in pixels as the
// game's); the head follows the look.
package net.minecraft;

import java.util.List;

public class class_572<T extends class_1309> extends class_583<T> {
    /** head */
    public final class_630 field_3398 = new class_630(0, 0, 0, -4, -8, -4, 4, 0, 4);
    /** body */
    public final class_630 field_3391 = new class_630(0, 0, 0, -4, 0, -2, 4, 12, 2);
    /** rightArm */
    public final class_630 field_3401 = new class_630(-5, 2, 0, -3, -2, -2, 1, 10, 2);
    /** leftArm */
    public final class_630 field_27433 = new class_630(5, 2, 0, -1, -2, -2, 3, 10, 2);
    /** rightLeg */
    public final class_630 field_3392 = new class_630(-1.9f, 12, 0, -2, 0, -2, 2, 12, 2);
    /** leftLeg */
    public final class_630 field_3397 = new class_630(1.9f, 12, 0, -2, 0, -2, 2, 12, 2);

    private List<class_630> parts() { return List.of(field_3398, field_3391, field_3401, field_27433, field_3392, field_3397); }

    /** setVisible */
    public void method_2805(boolean visible) { parts().forEach(p -> p.visible = visible); }

    @Override
    public void setAngles(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) {
        method_17087(entity, limbAngle, limbDistance, animationProgress, headYaw, headPitch);
    }

    /** setAngles(LivingEntity, ...) */
    public void method_17087(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) {
        // Only the head is posed here; the game's model also swings arms and legs from limbAngle
        // and limbDistance.
        field_3398.field_3675 = (float) Math.toRadians(headYaw);
        field_3398.field_3654 = (float) Math.toRadians(headPitch);
    }

    @Override
    public void render(class_4587 matrices, class_4588 vertices, int light, int overlay) {
        parts().forEach(p -> p.render(matrices, vertices, light, overlay));
    }
}
