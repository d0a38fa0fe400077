/*
 * Replaces Cobblemon's generateAdditionalBaitEffectTooltip with an empty result for every stack,
 * cancelling at HEAD so its own body never runs.
 */
package dex.utils.client.mixin;

import com.cobblemon.mod.common.client.tooltips.SeasoningTooltipHelperKt;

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

/** Hides the additional bait effect tooltip lines. */
@Environment(EnvType.CLIENT)
@Mixin(SeasoningTooltipHelperKt.class)
public class SeasoningTooltipHelperMixin {

    @Inject(
            method = "generateAdditionalBaitEffectTooltip",
            at = @At("HEAD"),
            cancellable = true
    )
    private static void atlascore$hideBaitStats(class_1799 stack, CallbackInfoReturnable<List<class_2561>> cir) {
        // A new ArrayList on each call, so a caller adding to the returned list gets a mutable
        // list not shared with other calls.
        cir.setReturnValue(new ArrayList<>());
    }
}
