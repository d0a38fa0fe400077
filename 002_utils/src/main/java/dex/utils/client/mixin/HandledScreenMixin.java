/*
 * Hides the player-inventory part of a class_465 screen when the screen is a class_476 and
 * SkiesGuiHide.shouldHide accepts its title. Slots backed by a class_1661 inventory are not drawn
 * and are never returned as the slot under the mouse. Labels are reduced to the screen title at
 * its usual position. All three hooks share atlascore$hideInventory, so every other screen passes
 * through unchanged.
 */
package dex.utils.client.mixin;

import dex.utils.client.SkiesGuiHide;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1661;
import net.minecraft.class_1735;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.minecraft.class_476;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Removes player-inventory slots and title for hidden containers. */
@Environment(EnvType.CLIENT)
@Mixin(class_465.class)
public abstract class HandledScreenMixin {

    @Shadow
    protected int field_25267;

    @Shadow
    protected int field_25268;

    // Prevent drawing player-inventory slots.
    @Inject(method = "method_2385", at = @At("HEAD"), cancellable = true)
    private void atlascore$hideInvSlot(class_332 context, class_1735 slot, CallbackInfo ci) {
        // Only slots whose inventory is a class_1661 are skipped, and the container's own slots
        // still draw.
        if (atlascore$hideInventory() && slot.field_7871 instanceof class_1661) {
            ci.cancel();
        }
    }

    // Prevent hover/click on player-inventory slots.
    @Inject(method = "method_2386", at = @At("RETURN"), cancellable = true)
    private void atlascore$blockInvSlot(double mouseX, double mouseY, CallbackInfoReturnable<class_1735> cir) {
        class_1735 slot = cir.getReturnValue();
        if (slot != null && slot.field_7871 instanceof class_1661 && atlascore$hideInventory()) {
            // Returning null makes the screen act as if the pointer is over no slot, so hover and
            // clicks never reach these slots.
            cir.setReturnValue(null);
        }
    }

    @Inject(method = "method_2388", at = @At("HEAD"), cancellable = true)
    private void atlascore$hideInvTitle(class_332 context, int mouseX, int mouseY, CallbackInfo ci) {
        if (!atlascore$hideInventory()) return;
        // Draws only the title at field_25267, field_25268 in grey 4210752 (0x404040) without
        // shadow. Cancelling then drops the player inventory label.
        context.method_51439(class_310.method_1551().field_1772,
                ((class_437) (Object) this).method_25440(),
                this.field_25267, this.field_25268,
                4210752, false);
        ci.cancel();
    }

    private boolean atlascore$hideInventory() {
        // The class_476 check runs first, so the title is only looked up for generic container
        // screens.
        return (Object) this instanceof class_476
                && SkiesGuiHide.shouldHide(((class_437) (Object) this).method_25440());
    }

}
