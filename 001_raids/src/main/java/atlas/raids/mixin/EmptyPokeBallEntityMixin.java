package atlas.raids.mixin;

import atlas.raids.ext.RaidBallEntity;

import com.cobblemon.mod.common.entity.pokeball.EmptyPokeBallEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * Adds the {@link RaidBallEntity} flag to Cobblemon's empty pokeball entity. The flag isn't saved
 * or synced.
 */
@Mixin(EmptyPokeBallEntity.class)
public class EmptyPokeBallEntityMixin implements RaidBallEntity {

    /**
     * Defaults to false, so a ball created outside the throw hook counts as a plain ball.
     */
    @Unique private boolean atlasraids_raidBallFlag = false;

    @Override
    public void atlasraids_setRaidBall(boolean raidBall) {
        this.atlasraids_raidBallFlag = raidBall;
    }

    @Override
    public boolean atlasraids_isRaidBall() {
        return this.atlasraids_raidBallFlag;
    }
}
