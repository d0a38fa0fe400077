/*
 * Rejects bag and heal item choices in raid boss battles. Both response types share one injection
 * at the head of isValid. When the acting pokemon's actor belongs to a battle that RaidManager
 * reports as a raid boss battle, it throws an IllegalActionChoiceException, so the original
 * validation never runs. In any other battle the choice falls through unchanged.
 */
package atlas.raids.mixin;

import atlas.raids.raid.RaidManager;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.ActiveBattlePokemon;
import com.cobblemon.mod.common.battles.BagItemActionResponse;
import com.cobblemon.mod.common.battles.HealItemActionResponse;
import com.cobblemon.mod.common.battles.ShowdownMoveset;
import com.cobblemon.mod.common.exception.IllegalActionChoiceException;

import net.minecraft.class_2561;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Blocks bag and heal items during a raid boss battle by rejecting the action choice while it is
 * being validated.
 */
@Mixin({BagItemActionResponse.class, HealItemActionResponse.class})
public abstract class BattleItemBlockMixin {

    @Inject(method = "isValid", at = @At("HEAD"), remap = false)
    private void atlasraids_blockBattleItems(ActiveBattlePokemon activeBattlePokemon, ShowdownMoveset showdownMoveSet,
                                             boolean forceSwitch, CallbackInfoReturnable<Boolean> cir) {
        BattleActor actor = activeBattlePokemon.getActor();
        // With no actor or no battle there is nothing to test, so the normal checks decide.
        if (actor == null) return;
        PokemonBattle battle = actor.getBattle();
        if (battle == null || !RaidManager.INSTANCE.isRaidBossBattle(battle)) return;
        // The choice is rejected by throwing with a message rather than by setting cir, whose
        // value is never touched.
        throw new IllegalActionChoiceException(actor,
                class_2561.method_43470("You can't use items during a raid boss battle!").getString());
    }
}
