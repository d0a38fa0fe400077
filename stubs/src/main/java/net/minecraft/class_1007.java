// Stand-in for Minecraft's PlayerEntityRenderer: the player model with the skin, and the armor,
// held item and elytra features.
package net.minecraft;

public class class_1007 extends class_922<class_742, class_591<class_742>> {
    public class_1007(class_759 heldItemRenderer) {
        super(new class_591<>());
        addFeature(new class_970<>(this, new class_572<>(), new class_572<>()));
        addFeature(new class_3887<>(this) {
            @Override
            public void method_4199(class_4587 matrices, class_4597 vertexConsumers, int light, class_742 player, float limbAngle,
                float limbDistance, float tickDelta, float animationProgress, float headYaw, float headPitch) {
                for (class_1306 arm : class_1306.values()) {
                    boolean main = arm == player.method_6068();
                    class_1799 stack = main ? player.method_6047() : player.method_6079();
                    if (stack.method_7960()) continue;
                    boolean left = arm == class_1306.LEFT;
                    matrices.method_22903();
                    (left ? method_17165().field_27433 : method_17165().field_3401).method_22703(matrices);
                    matrices.method_22907(class_7833.field_40714.rotationDegrees(-90));
                    matrices.method_22907(class_7833.field_40716.rotationDegrees(180));
                    matrices.method_46416((left ? -1 : 1) / 16f, 0.125f, -0.625f);
                    heldItemRenderer.method_3233(player, stack, left ? class_811.field_4323 : class_811.field_4320, left,
                        matrices, vertexConsumers, light);
                    matrices.method_22909();
                }
            }
        });
        addFeature(new class_979<>(this));
    }

    @Override
    public void render(class_742 player, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        method_4218(player);
        super.render(player, yaw, tickDelta, matrices, vertexConsumers, light);
    }

    /** setModelPose: every part shown */
    private void method_4218(class_742 player) {
        // Shows every part, while Minecraft's setModelPose follows the player's skin-layer options
        // and hides all but the head for spectators.
        model.method_2805(true);
    }

    @Override
    public class_2960 getTexture(class_742 player) { return player.method_52814().comp_1626(); }
}
