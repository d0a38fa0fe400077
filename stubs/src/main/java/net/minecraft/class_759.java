// Stand-in for Minecraft's HeldItemRenderer: items in hand, in third person for any living entity
// and in first person for the local player (each hand's item at its arm's equip offset; a spear
// held in use raised over the shoulder).
package net.minecraft;

public class class_759 {
    private final class_918 itemRenderer;

    public class_759(class_918 itemRenderer) {
        this.itemRenderer = itemRenderer;
    }

    /** renderItem(entity, stack, mode, leftHanded, matrices, vertexConsumers, light) */
    public void method_3233(class_1309 entity, class_1799 stack, class_811 mode, boolean leftHanded, class_4587 matrices,
        class_4597 vertexConsumers, int light) {
        if (stack.method_7960()) return;
        itemRenderer.renderItem(entity, stack, mode, leftHanded, matrices, vertexConsumers, entity.method_37908(), light,
            class_4608.field_21444, entity.method_5628() + mode.ordinal());
    }

    /** renderItem(tickDelta, matrices, vertexConsumers, player, light): the first-person hands */
    public void renderItem(float tickDelta, class_4587 matrices, class_4597 vertexConsumers, class_746 player, int light) {
        // Swing and equip progress are always 0 here; Minecraft interpolates both each frame.
        method_3228(player, tickDelta, player.method_36455(), class_1268.field_5808, 0, player.method_6047(), 0, matrices, vertexConsumers, light);
        method_3228(player, tickDelta, player.method_36455(), class_1268.OFF_HAND, 0, player.method_6079(), 0, matrices, vertexConsumers, light);
    }

    /** renderFirstPersonItem */
    private void method_3228(class_742 player, float tickDelta, float pitch, class_1268 hand, float swingProgress, class_1799 item,
        float equipProgress, class_4587 matrices, class_4597 vertexConsumers, int light) {
        if (item.method_7960()) return;
        class_1306 arm = hand == class_1268.field_5808 ? player.method_6068() : player.method_6068().method_5928();
        boolean right = arm == class_1306.field_6183;
        matrices.method_22903();
        method_3224(matrices, arm, equipProgress);
        if (player.method_6115() && player.method_6058() == hand && item.method_7976() == class_1839.field_8951) {
            matrices.method_46416(right ? -0.5f : 0.5f, 0.7f, 0.1f);
            matrices.method_22907(class_7833.field_40714.rotationDegrees(-55));
        }
        method_3233(player, item, right ? class_811.field_4322 : class_811.field_4321, !right, matrices, vertexConsumers, light);
        matrices.method_22909();
    }

    /** applyEquipOffset */
    private void method_3224(class_4587 matrices, class_1306 arm, float equipProgress) {
        matrices.method_46416(arm == class_1306.field_6183 ? 0.56f : -0.56f, -0.52f - equipProgress * 0.6f, -0.72f);
    }
}
