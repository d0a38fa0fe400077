// Stand-in for Minecraft's LivingEntityRenderer: its model.
package net.minecraft;

public abstract class class_922<T extends class_1309, M> implements class_3883<T, M> {
    private final M model;

    protected class_922(M model) {
        this.model = model;
    }

    @Override
    public M getModel() { return model; }
}
