/*
 * Post-processes the list returned by Cobblemon's generateCategoryTooltip, removing each line that
 * is translatable text with one of two bait header keys. The list is edited in place, so it has to
 * be mutable. A null or empty result is left as it is.
 */
package dex.utils.client.mixin;

import com.cobblemon.mod.common.client.tooltips.SeasoningTooltipGenerator;

import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2588;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Strips the bait-effect seasoning header lines from the tooltip returned by Cobblemon's
 * {@code SeasoningTooltipGenerator#generateCategoryTooltip}. If nothing else remains, the
 * tooltip is dropped entirely.
 */
@Environment(EnvType.CLIENT)
@Mixin(SeasoningTooltipGenerator.class)
public class SeasoningTooltipGeneratorMixin {

    /**
     * Compared exactly against each translatable line's key; any other key is kept.
     */
    @Unique
    private static final Set<String> ATLASCORE$BAIT_HEADER_KEYS = Set.of(
            "cobblemon.item_class.bait_effect_seasoning",
            "cobblemon.seasoning_bait_effect_header"
    );

    @Inject(
            method = "generateCategoryTooltip",
            at = @At("RETURN"),
            cancellable = true
    )
    private void atlascore$stripBaitHeader(class_1799 stack, List<class_2561> lines, CallbackInfoReturnable<List<class_2561>> cir) {
        List<class_2561> result = cir.getReturnValue();
        if (result == null || result.isEmpty()) return;

        boolean removed = result.removeIf(SeasoningTooltipGeneratorMixin::atlascore$isBaitHeader);
        // Null is returned only when removal emptied the list. For example, [header] becomes []
        // and then null, while [header, other] becomes [other].
        if (removed && result.isEmpty()) {
            cir.setReturnValue(null);
        }
    }

    @Unique
    private static boolean atlascore$isBaitHeader(class_2561 line) {
        // Lines whose method_10851 content is not a class_2588 are never removed.
        return line.method_10851() instanceof class_2588 tc
                && ATLASCORE$BAIT_HEADER_KEYS.contains(tc.method_11022());
    }
}
