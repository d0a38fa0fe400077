/*
 * Redirects the block-color lookup inside the block dust particle constructor. Particles from a
 * PlushieBlock take a random color from PlushieParticleColors.paletteAt(pos) instead. Any other
 * block, or a plushie whose palette is null or empty, falls through to the original
 * colors.method_1697 call with the same arguments, so vanilla tinting is unchanged there.
 */
package dex.utils.client.mixin;

import dex.utils.client.cosmetic.PlushieParticleColors;
import dex.utils.plushie.PlushieBlock;

import java.util.concurrent.ThreadLocalRandom;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1920;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_324;
import net.minecraft.class_727;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** Tints plushie break/dig particles with a color from the plushie's palette. */
@Environment(EnvType.CLIENT)
@Mixin(class_727.class)
public abstract class BlockDustParticleMixin {

    @Redirect(
            method = "<init>(Lnet/minecraft/class_638;DDDDDDLnet/minecraft/class_2680;Lnet/minecraft/class_2338;)V",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_324;method_1697(Lnet/minecraft/class_2680;Lnet/minecraft/class_1920;Lnet/minecraft/class_2338;I)I"
            )
    )
    private int atlascore$plushieColor(
            class_324 colors, class_2680 state, class_1920 world, class_2338 pos, int tintIndex) {
        if (state.method_26204() instanceof PlushieBlock) {
            int[] palette = PlushieParticleColors.paletteAt(pos);
            if (palette != null && palette.length > 0) {
                // Each particle picks its own index in 0 to length - 1, so a single break or dig
                // gives a mix of palette colors.
                return palette[ThreadLocalRandom.current().nextInt(palette.length)];
            }
        }
        return colors.method_1697(state, world, pos, tintIndex);
    }
}
