// Stand-in for Minecraft's EntityRenderDispatcher: the entity renderers are not stood in, so an
// entity drawn here draws nothing.
package net.minecraft;

import org.joml.Quaternionf;

public class class_898 {
    /** setRotation */
    public void method_24196(Quaternionf rotation) { }

    /** setRenderShadows */
    public void method_3948(boolean renderShadows) { }

    /** render */
    public <E extends class_1297> void method_3954(E entity, double x, double y, double z, float yaw, float tickDelta,
                                                  class_4587 matrices, class_4597 vertexConsumers, int light) {
    }
}
