/*
 * Hooks the smithing transform recipe so its output keeps the item cosmetic string stored on the
 * base input stack.
 */
package dex.utils.mixin;

import dex.utils.item.ItemCosmeticComponent;

import net.minecraft.class_1799;
import net.minecraft.class_7225;
import net.minecraft.class_8060;
import net.minecraft.class_9697;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_8060.class)
public class SmithingTransformRecipeMixin {
    /**
     * Runs after the target method has built its result, so it edits the returned stack in place
     * rather than replacing it.
     */
    @Inject(method = "method_60000", at = @At("RETURN"))
    private void atlascore$keepCosmetic(class_9697 input, class_7225.class_7874 lookup, CallbackInfoReturnable<class_1799> cir) {
        String cosmetic = input.comp_2678().method_57824(ItemCosmeticComponent.TYPE);
        // If the base has no component, the result is left untouched.
        if (cosmetic == null) {
            return;
        }
        class_1799 result = cir.getReturnValue();
        // Null or empty results are skipped so nothing is written onto an empty stack.
        if (result != null && !result.method_7960()) {
            result.method_57379(ItemCosmeticComponent.TYPE, cosmetic);
        }
    }
}
