/*
 * At the head of method_5680, an entity carrying the atlasraids_hidden_entity tag has its return
 * replaced with false. Untagged entities keep the original result.
 */
package atlas.raids.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Entities tagged {@code atlasraids_hidden_entity} report {@code false} from
 *  {@code method_5680} for every player. */
@Mixin(class_1297.class)
public abstract class RaidHiddenEntityMixin {
    @Inject(method = "method_5680", at = @At("HEAD"), cancellable = true)
    private void atlasraids_hideRaidBattleBoss(class_3222 player, CallbackInfoReturnable<Boolean> cir) {
        // The tag is read on each call, so adding or removing it takes effect on the next call.
        if (((class_1297) (Object) this).method_5752().contains("atlasraids_hidden_entity")) {
            cir.setReturnValue(false);
        }
    }
}
