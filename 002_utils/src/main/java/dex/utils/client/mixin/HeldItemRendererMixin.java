/*
 * Tracks which entity's held item is being drawn and replaces the hand pose for cosmetic items in
 * use. Around each call to method_3233, the entity is stored in HeldItemHolder at the start and
 * cleared on return, so code running inside that call, such as ItemRendererMixin, can read it. A
 * second hook on method_3228 handles a player whose stack has a cosmetic id and the field_8951 use
 * action while method_6058 matches the hand being drawn. It applies method_3224 for the resolved
 * arm, draws the item through method_3233, and cancels the normal path.
 */
package dex.utils.client.mixin;

import dex.utils.client.cosmetic.HeldItemHolder;
import dex.utils.item.ItemCosmeticComponent;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1839;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.minecraft.class_759;
import net.minecraft.class_811;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Registers the entity whose hands are being rendered
 * with {@link HeldItemHolder} so {@code ItemRendererMixin} knows who's charging.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_759.class)
public class HeldItemRendererMixin {

    /**
     * Mixin binds calls to this shadow onto the target's own method_3224, so this body never runs.
     */
    @Shadow
    private void method_3224(class_4587 matrices, class_1306 arm, float equipProgress) { throw new AssertionError(); }

    @Inject(method = "method_3233", at = @At("HEAD"))
    private void atlascore$stashHolder(class_1309 entity, class_1799 stack, class_811 mode, boolean leftHanded, class_4587 matrices, class_4597 vertexConsumers, int light, CallbackInfo ci) {
        HeldItemHolder.set(entity);
    }

    /**
     * Runs at each return of method_3233, so the holder is set only for the span of that call;
     * outside it ItemRendererMixin uses its fallback.
     */
    @Inject(method = "method_3233", at = @At("RETURN"))
    private void atlascore$clearHolder(class_1309 entity, class_1799 stack, class_811 mode, boolean leftHanded, class_4587 matrices, class_4597 vertexConsumers, int light, CallbackInfo ci) {
        HeldItemHolder.clear();
    }

    @Inject(method = "method_3228", at = @At("HEAD"), cancellable = true)
    private void atlascore$chargeHoldPose(class_742 player, float tickDelta, float pitch, class_1268 hand, float swingProgress, class_1799 item, float equipProgress, class_4587 matrices, class_4597 vertexConsumers, int light, CallbackInfo ci) {
        // Keeps the vanilla path unless the stack has a cosmetic id, its use action is field_8951,
        // method_6115 is true and method_6058 equals the hand being drawn.
        if (item.method_57824(ItemCosmeticComponent.TYPE) == null || item.method_7976() != class_1839.field_8951 || !player.method_6115() || player.method_6058() != hand) return;
        // For field_5808 the arm is method_6068 itself; for the other hand it is method_5928 of
        // that value.
        class_1306 arm = hand == class_1268.field_5808 ? player.method_6068() : player.method_6068().method_5928();
        boolean right = arm == class_1306.field_6183;
        matrices.method_22903();
        // The right arm then draws with field_4322 and leftHanded false, the left arm with
        // field_4321 and leftHanded true; because this goes through method_3233, the HEAD hook
        // above also stores the player in HeldItemHolder for the nested render.
        method_3224(matrices, arm, equipProgress);
        ((class_759)(Object)this).method_3233(player, item, right ? class_811.field_4322 : class_811.field_4321, !right, matrices, vertexConsumers, light);
        matrices.method_22909();
        // Cancelling skips the rest of method_3228, so the item isn't drawn again by the normal
        // path.
        ci.cancel();
    }
}
