// Stand-in for Minecraft's LivingEntityRenderer: turns to the entity's body yaw, poses and draws its
// model with its texture (unless invisible), then each feature.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_922<T extends class_1309, M extends class_583<T>> implements class_3883<T, M>, class_898.Renderer<T> {
    protected final M model;
    private final List<class_3887<T, M>> features = new ArrayList<>();

    protected class_922(M model) {
        this.model = model;
    }

    @Override
    public M method_4038() { return model; }

    public final boolean addFeature(class_3887<T, M> feature) { return features.add(feature); }

    public abstract class_2960 getTexture(T entity);

    @Override
    public void render(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        matrices.method_22903();
        // This uses the current body yaw as it stands, while Minecraft blends the previous and
        // current yaw by tickDelta.
        matrices.method_22907(class_7833.field_40716.rotationDegrees(180 - entity.field_6283));
        matrices.method_22905(-1, -1, 1);
        matrices.method_46416(0, -1.501f, 0);
        float headYaw = entity.field_6241 - entity.field_6283;
        model.setAngles(entity, 0, 0, 0, headYaw, entity.method_36455());
        // An invisible entity's model is skipped outright, while Minecraft may still draw it
        // translucent.
        if (!entity.method_5767()) {
            model.render(matrices, vertexConsumers.getBuffer(class_1921.method_23578(getTexture(entity))), light, class_4608.field_21444);
        }
        for (class_3887<T, M> feature : features) {
            feature.method_4199(matrices, vertexConsumers, light, entity, 0, 0, tickDelta, 0, headYaw, entity.method_36455());
        }
        matrices.method_22909();
    }
}
