package dex.utils.client.mixin;

import com.cobblemon.mod.common.block.campfirepot.CookingPotMenu;
import com.cobblemon.mod.common.block.campfirepot.SeasoningSlot;
import com.cobblemon.mod.common.item.crafting.CookingPotRecipeBase;

import dex.utils.client.BaitSeasoningGate;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_8786;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Rejects bait into the baited-recipe seasoning slot. */
@Environment(EnvType.CLIENT)
@Mixin(SeasoningSlot.class)
public abstract class SeasoningSlotMixin {

    /**
     * Runs after vanilla so it can only narrow acceptance, never widen it.
     */
    @Inject(method = "method_7680", at = @At("RETURN"), cancellable = true)
    private void atlascore$blockBaitSeasonings(class_1799 stack, CallbackInfoReturnable<Boolean> cir) {
        if (!cir.getReturnValueZ()) return;               // vanilla already rejects it
        if (!BaitSeasoningGate.isBlocked(stack)) return;  // item isn't bait

        CookingPotMenu menu = ((SeasoningSlot)(Object)this).getMenu();
        class_8786<CookingPotRecipeBase> entry = menu.getCurrentActiveRecipe();
        if (entry == null) return;                        // no active recipe -> nothing to gate
        // The recipe is read fresh on each check, so switching recipes changes what the slot
        // accepts.
        CookingPotRecipeBase recipe = entry.comp_1933();

        // only gate when the active recipe still wants a bait-type seasoning
        if (recipe != null && BaitSeasoningGate.isBaitSeasoningTag(recipe.getSeasoningTag())) {
            // Bait is refused only while the active recipe's seasoning tag is a bait type; other
            // recipes still accept it.
            cir.setReturnValue(false);
        }
    }
}
