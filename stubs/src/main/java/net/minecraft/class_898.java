// Stand-in for Minecraft's EntityRenderDispatcher: the renderer of each kind of entity. Made once the
// mods are started; the player renderer then gets the features mods register through Fabric's
// LivingEntityFeatureRendererRegistrationCallback.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;

public class class_898 {
    private final Map<Class<?>, Renderer<?>> renderers = new LinkedHashMap<>();

    /** An entity renderer's render(entity, yaw, tickDelta, matrices, vertexConsumers, light). */
    @FunctionalInterface
    public interface Renderer<E extends class_1297> {
        void render(E entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public class_898(class_759 heldItemRenderer) {
        class_1007 player = new class_1007(heldItemRenderer);
        LivingEntityFeatureRendererRegistrationCallback.EVENT.invoker().registerRenderers(class_1299.PLAYER, player,
            feature -> player.addFeature((class_3887) feature), new class_5617.class_5618());
        register(class_742.class, player);
        register(class_1685.class, new class_955());
    }

    /** setRotation: the camera's, which the stand-in's recorded vertices do not use */
    public void method_24196(org.joml.Quaternionf rotation) {
    }

    /** setRenderShadows: shadows are not drawn */
    public void method_3948(boolean renderShadows) {
    }

    public <E extends class_1297> void register(Class<E> type, Renderer<? super E> renderer) { renderers.put(type, renderer); }

    /** render(entity, x, y, z, yaw, tickDelta, matrices, vertexConsumers, light) */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <E extends class_1297> void method_3954(E entity, double x, double y, double z, float yaw, float tickDelta,
        class_4587 matrices, class_4597 vertexConsumers, int light) {
        // The first registered class the entity is an instance of wins; Minecraft picks by entity
        // type.
        for (Map.Entry<Class<?>, Renderer<?>> r : renderers.entrySet()) {
            if (!r.getKey().isInstance(entity)) continue;
            matrices.method_22903();
            matrices.method_22904(x, y, z);
            ((Renderer) r.getValue()).render(entity, yaw, tickDelta, matrices, vertexConsumers, light);
            matrices.method_22909();
            return;
        }
    }
}
