// Stand-in for Minecraft's ArmorFeatureRenderer: each armor piece the entity wears, drawn on the
// parts of the armor model its slot covers (legs on the inner model) with the material's texture.
package net.minecraft;

public class class_970<T extends class_1309, M extends class_572<T>, A extends class_572<T>> extends class_3887<T, M> {
    private final A innerModel, outerModel;

    public class_970(class_3883<T, M> context, A innerModel, A outerModel) {
        super(context);
        this.innerModel = innerModel;
        this.outerModel = outerModel;
    }

    @Override
    public void method_4199(class_4587 matrices, class_4597 vertexConsumers, int light, T entity, float limbAngle, float limbDistance,
        float tickDelta, float animationProgress, float headYaw, float headPitch) {
        method_4169(matrices, vertexConsumers, entity, class_1304.field_6174, light, outerModel);
        method_4169(matrices, vertexConsumers, entity, class_1304.field_6172, light, innerModel);
        method_4169(matrices, vertexConsumers, entity, class_1304.field_6166, light, outerModel);
        method_4169(matrices, vertexConsumers, entity, class_1304.field_6169, light, outerModel);
    }

    /** renderArmor */
    private void method_4169(class_4587 matrices, class_4597 vertexConsumers, T entity, class_1304 slot, int light, A model) {
        if (!(entity.getEquippedStack(slot).method_7909() instanceof class_1738 armor) || armor.slot() != slot) return;
        // Minecraft first copies the wearer's pose onto the armor model; here it keeps its own,
        // and a helmet shows no hat layer.
        model.method_2805(false);
        switch (slot) {
            case field_6169 -> model.field_3398.visible = true;
            case field_6174 -> model.field_3391.visible = model.field_3401.visible = model.field_27433.visible = true;
            case field_6172 -> model.field_3391.visible = model.field_3392.visible = model.field_3397.visible = true;
            default -> model.field_3392.visible = model.field_3397.visible = true;
        }
        class_2960 texture = class_2960.method_60656("textures/models/armor/" + armor.material() + "_layer_" + (slot == class_1304.field_6172 ? 2 : 1) + ".png");
        // Drawn without the dye tint, trims or glint Minecraft adds.
        model.render(matrices, vertexConsumers.getBuffer(class_1921.method_23578(texture)), light, class_4608.field_21444);
    }
}
