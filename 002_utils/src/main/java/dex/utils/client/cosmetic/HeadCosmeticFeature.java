package dex.utils.client.cosmetic;

import dex.utils.client.emote.InWorldEmotes;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_742;
import net.minecraft.class_811;

import org.joml.Quaternionf;

/**
 * ATLAS CORE — renders the equipped cosmetic(s) on a player's model: the
 * {@code back} slot rides the body bone, every other head-bone slot rides the
 * head bone. For the local player it also shows the GUI preview, including an
 * item held in hand.
 */
@Environment(EnvType.CLIENT)
public class HeadCosmeticFeature extends class_3887<class_742, class_591<class_742>> {

    public HeadCosmeticFeature(class_3883<class_742, class_591<class_742>> context) {
        super(context);
    }

    @Override
    public void method_4199(class_4587 matrices, class_4597 vertexConsumers, int light, class_742 player,
                            float limbAngle, float limbDistance, float tickDelta, float animationProgress,
                            float headYaw, float headPitch) {
        // While an emote plays, no cosmetics are drawn on this player, including the preview.
        if (InWorldEmotes.emoteOf(player.method_5667()) != null) return; // the emote owns the body
        // Identity check against the client's own player decides between local and remote state.
        boolean local = (player == class_310.method_1551().field_1724);
        for (String slot : EquippedCosmetics.HEAD_BONE_SLOTS) {
            String equippedId;
            if (local) {
                // Yield to the GUI preview: render the previewed id in its slot.
                equippedId = CosmeticPreview.active() && slot.equals(CosmeticPreview.slot())
                        ? CosmeticPreview.id() : EquippedCosmetics.get(slot);
            } else {
                // Other players render from synced state.
                equippedId = RemotePlayerCosmetics.get(player.method_5667(), slot);
            }
            if (equippedId != null) {
                CosmeticRenderable model = CosmeticModels.byId(equippedId);
                // A model that is not synced yet is simply not drawn this frame.
                if (model != null) {
                    renderCosmetic(matrices, vertexConsumers, light, model, slot);
                }
            }
        }
        // Item preview for the local player.
        if (local && CosmeticPreview.active() && "item".equals(CosmeticPreview.slot())) {
            CosmeticRenderable m = CosmeticModels.byId(CosmeticPreview.id());
            if (m != null) {
                renderItemPreview(matrices, vertexConsumers, light, m, CosmeticModels.categoryOf(CosmeticPreview.id()));
            }
        }
    }

    /** The player posed as if holding the previewed item: leaf category
     *  {@code shield} → left hand, otherwise right hand. */
    private void renderItemPreview(class_4587 matrices, class_4597 vertexConsumers, int light,
                                   CosmeticRenderable model, String category) {
        // Matches by suffix, so any category ending in "shield" uses the left hand.
        boolean left = category != null && category.endsWith("shield");
        // Balanced by the pop at the end. Each method leaves the caller's stack as it found it.
        matrices.method_22903();
        class_591<class_742> playerModel = method_17165();
        class_630 arm = left ? playerModel.field_27433 : playerModel.field_3401;
        arm.method_22703(matrices);
        // Stand the item up in the arm's frame and move it to the palm;
        // the left hand mirrors the x offset.
        matrices.method_22907(new Quaternionf().rotationX((float) Math.toRadians(-90)));
        matrices.method_22907(new Quaternionf().rotationY((float) Math.PI));
        // Offsets are in model pixels divided by 16: 1 px sideways, 2 px, and 10 px forward to the
        // palm.
        matrices.method_46416((left ? -1f : 1f) / 16f, 2f / 16f, -10f / 16f);
        CosmeticItemRenderer.render(model, left ? class_811.field_4323 : class_811.field_4320,
                matrices, vertexConsumers, light, class_4608.field_21444, false, left, false);
        matrices.method_22909();
    }

    // Seat for bone-bound cosmetics (player model px).
    private static final float HEAD_ITEM_PIVOT_Y = -4f;
    private static final float HEAD_ITEM_SCALE = 0.625f;

    private void renderCosmetic(class_4587 matrices, class_4597 vertexConsumers, int light,
                                CosmeticRenderable model, String slot) {
        matrices.method_22903();
        // `field_3391` is the body part, `field_3398` the head part; applying
        // the part's transform seeds the stack with its pose.
        class_591<class_742> playerModel = method_17165();
        if ("back".equals(slot)) {
            playerModel.field_3391.method_22703(matrices);
        } else {
            playerModel.field_3398.method_22703(matrices);
        }
        // -4 px / 16 = -0.25 units, which moves the seat 4 px along the bone's Y axis.
        matrices.method_46416(0f, HEAD_ITEM_PIVOT_Y / 16f, 0f);
        // Negative Y and Z flip the model-space axes into the cosmetic's frame. X keeps its sign,
        // so this is a mirror, which the 180° Y turn below undoes for X.
        matrices.method_22905(HEAD_ITEM_SCALE, -HEAD_ITEM_SCALE, -HEAD_ITEM_SCALE);
        matrices.method_22907(new Quaternionf().rotationY((float) Math.PI)); // face +Z
        // Every slot reads the "head" display profile.
        CosmeticModel.Display.apply(matrices, model.display("head"));
        model.render(matrices, vertexConsumers, light, class_4608.field_21444);
        matrices.method_22909();
    }
}
