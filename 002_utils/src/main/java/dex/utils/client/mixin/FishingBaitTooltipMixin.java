/*
 * Short-circuits both of Cobblemon's fishing bait tooltip generators at their start with an empty
 * list. Their original code never runs and they add no lines to any item's tooltip. A new
 * ArrayList is returned on each call, so a caller that adds to it shares no state with other
 * calls.
 */
package dex.utils.client.mixin;

import com.cobblemon.mod.common.client.tooltips.FishingBaitTooltipGenerator;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2561;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Hides Cobblemon's bait stat lines. */
@Environment(EnvType.CLIENT)
@Mixin(FishingBaitTooltipGenerator.class)
public class FishingBaitTooltipMixin {

    @Inject(
            method = {"generateCategoryTooltip", "generateAdditionalTooltip"},
            at = @At("HEAD"),
            cancellable = true
    )
    private void atlascore$hideBaitStats(class_1799 stack, List<class_2561> baseText, CallbackInfoReturnable<List<class_2561>> cir) {
        cir.setReturnValue(new ArrayList<>());
    }
}
