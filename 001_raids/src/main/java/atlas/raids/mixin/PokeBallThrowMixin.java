package atlas.raids.mixin;

import atlas.raids.catching.RaidBalls;
import atlas.raids.ext.RaidBallEntity;

import com.cobblemon.mod.common.entity.pokeball.EmptyPokeBallEntity;
import com.cobblemon.mod.common.item.PokeBallItem;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import net.minecraft.class_1937;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Flags the empty pokeball entity created in {@code throwPokeBall} as a raid ball when the ball
 * thrown, from the main hand or else the offhand, is a raid ball.
 */
@Mixin(PokeBallItem.class)
public class PokeBallThrowMixin {

    @ModifyExpressionValue(
            method = "throwPokeBall",
            at = @At(value = "NEW",
                    target = "Lcom/cobblemon/mod/common/entity/pokeball/EmptyPokeBallEntity;"),
            remap = false)
    private EmptyPokeBallEntity atlasraids_flagRaidThrow(EmptyPokeBallEntity created,
                                                          class_1937 world, class_3222 player) {
        // The main hand throws when it holds a ball; only otherwise is the offhand's ball thrown.
        boolean raid = RaidBalls.INSTANCE.isRaidBall(player.method_6047().method_7909() instanceof PokeBallItem
                ? player.method_6047() : player.method_6079());
        ((RaidBallEntity) created).atlasraids_setRaidBall(raid);
        return created;
    }
}
