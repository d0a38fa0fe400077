// Stand-in for Minecraft's EntityModel: posed from the entity, then drawn.
package net.minecraft;

public abstract class class_583<T extends class_1297> {
    public abstract void setAngles(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch);

    public abstract void render(class_4587 matrices, class_4588 vertices, int light, int overlay);
}
