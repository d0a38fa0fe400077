/*
 * Replaces the item render for any stack whose cosmetic id CosmeticModels resolves, drawing
 * through CosmeticItemRenderer and cancelling the vanilla call. When the cosmetic has a use model
 * and its holder is using a matching field_8951 item, the use model is drawn instead. It is
 * flipped only in the field_4323 and field_4320 modes. A separate flag reports shield blocking for
 * cosmetics whose category ends in "shield". The holder comes from HeldItemHolder, filled by
 * HeldItemRendererMixin, with a fallback when nothing is stored.
 */
package dex.utils.client.mixin;

import dex.utils.client.cosmetic.CosmeticItemRenderer;
import dex.utils.client.cosmetic.CosmeticModels;
import dex.utils.client.cosmetic.CosmeticRenderable;
import dex.utils.client.cosmetic.HeldItemHolder;
import dex.utils.item.ItemCosmeticComponent;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1087;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1839;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_811;
import net.minecraft.class_918;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_918.class)
public class ItemRendererMixin {
    @Inject(method = "method_23179", at = @At("HEAD"), cancellable = true)
    private void atlascore$renderCosmetic(class_1799 stack, class_811 mode, boolean leftHanded, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay, class_1087 model, CallbackInfo ci) {
        String cosmeticId = stack.method_57824(ItemCosmeticComponent.TYPE);
        // Stacks without a cosmetic id, or with an id CosmeticModels does not know, fall through
        // to the vanilla render.
        if (cosmeticId == null) return;
        CosmeticRenderable cosmetic = CosmeticModels.byId(cosmeticId);
        if (cosmetic == null) return;

        CosmeticRenderable useModel = CosmeticModels.useModel(cosmeticId);
        // isCharging is only consulted when a use model exists, so cosmetics without one never
        // swap.
        boolean charging = useModel != null && isCharging(cosmeticId, mode);
        CosmeticRenderable toRender = charging ? useModel : cosmetic;
        // Flip the charging model only in third person.
        boolean throwFlip = charging && (mode == class_811.field_4323 || mode == class_811.field_4320);
        CosmeticItemRenderer.render(toRender, mode, matrices, vertexConsumers, light, overlay, isShieldBlocking(cosmeticId, mode), leftHanded, throwFlip);
        // Cancel after drawing so the vanilla model isn't rendered as well.
        ci.cancel();
    }

    // The entity whose held item is being rendered, else the local player.
    private static class_1309 holder() {
        class_1309 h = HeldItemHolder.current();
        return h != null ? h : class_310.method_1551().field_1724;
    }

    private static boolean isCharging(String cosmeticId, class_811 mode) {
        // Only the third- and first-person hand modes swap.
        if (mode != class_811.field_4323
            && mode != class_811.field_4320
            && mode != class_811.field_4321
            && mode != class_811.field_4322) return false;
        class_1309 holder = holder();
        // With no holder, or one for which method_6115 is false, nothing counts as charging.
        if (holder == null || !holder.method_6115()) return false;
        class_1799 active = holder.method_6030();
        // The active stack must have the field_8951 action and the same cosmetic id. For example,
        // an item with a different cosmetic in the other hand keeps its normal model while the
        // first is charging.
        return active.method_7976() == class_1839.field_8951 && cosmeticId.equals(active.method_57824(ItemCosmeticComponent.TYPE));
    }

    // Shield blocking for a shield cosmetic in 1P or 3P, regardless of which hand holds it.
    private static boolean isShieldBlocking(String cosmeticId, class_811 mode) {
        if (mode != class_811.field_4323
            && mode != class_811.field_4320
            && mode != class_811.field_4321
            && mode != class_811.field_4322) return false;
        // The suffix test means a category of "shield" or "tower_shield" qualifies while "shields"
        // does not; a null category never does.
        String category = CosmeticModels.categoryOf(cosmeticId);
        if (category == null || !category.endsWith("shield")) return false;
        class_1309 holder = holder();
        // Reads the holder's method_6030 stack, not the rendered one, so the item in use decides
        // whether blocking is reported.
        return holder != null && holder.method_6115() && holder.method_6030().method_7976() == class_1839.field_8949;
    }
}
