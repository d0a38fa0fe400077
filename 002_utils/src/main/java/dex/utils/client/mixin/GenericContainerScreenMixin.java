/*
 * Shrinks a generic container screen to its container rows and draws only the matching part of the
 * chest texture, when SkiesGuiHide.shouldHide accepts the screen's title. The constructor hook
 * sets the background height once. The background hook reads that height back to centre the image
 * and replaces the vanilla background draw. HandledScreenMixin hides the inventory slots and title
 * on the same screens with the same shouldHide check, so a change to one check should be matched
 * in the other.
 */
package dex.utils.client.mixin;

import dex.utils.client.SkiesGuiHide;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_476;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Crops the chest texture to the container rows when the player inventory is hidden. */
@Environment(EnvType.CLIENT)
@Mixin(class_476.class)
public abstract class GenericContainerScreenMixin {

    @Shadow
    @Final
    private int field_2864;

    private static final class_2960 ATLASCORE$TEXTURE =
            class_2960.method_60656("textures/gui/container/generic_54.png");

    @Inject(method = "<init>", at = @At("TAIL"))
    private void atlascore$shrink(class_1707 handler, class_1661 inventory, class_2561 title, CallbackInfo ci) {
        // Example: 3 rows give 3 * 18 + 17 + 7 = 78 px, which is the container area plus a 7 px
        // bottom border.
        if (atlascore$hideInventory()) {
            ((HandledScreenAccessor) this).atlascore$setBackgroundHeight(this.field_2864 * 18 + 17 + 7);
        }
    }

    @Inject(method = "method_2389", at = @At("HEAD"), cancellable = true)
    private void atlascore$cropBackground(class_332 context, float delta, int mouseX, int mouseY, CallbackInfo ci) {
        if (!atlascore$hideInventory()) return;

        HandledScreenAccessor acc = (HandledScreenAccessor) this;
        class_437 self = (class_437) (Object) this;

        int bgW = acc.atlascore$getBackgroundWidth();
        int bgH = acc.atlascore$getBackgroundHeight();
        // Centring uses the height set in the constructor, so the cropped panel sits in the middle
        // of the screen.
        int x = (self.field_22789 - bgW) / 2;
        int y = (self.field_22790 - bgH) / 2;

        // Draw only the top (container) part.
        int containerH = this.field_2864 * 18 + 17;
        // Copies texture rows 0 up to containerH, the title strip and slot rows. The next call
        // copies the 7 px border strip from texture row 215.
        context.method_25302(ATLASCORE$TEXTURE, x, y, 0, 0, bgW, containerH);
        // Draw bottom border.
        context.method_25302(ATLASCORE$TEXTURE, x, y + containerH, 0, 215, bgW, 7);

        // Cancelling skips the vanilla background draw, which would otherwise draw the full-height
        // image over the cropped one.
        ci.cancel();
    }

    private boolean atlascore$hideInventory() {
        return SkiesGuiHide.shouldHide(((class_437) (Object) this).method_25440());
    }
}
