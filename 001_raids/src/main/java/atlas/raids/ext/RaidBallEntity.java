package atlas.raids.ext;

/**
 * Flags that a thrown {@link com.cobblemon.mod.common.entity.pokeball.EmptyPokeBallEntity} was
 * wielded as a raid ball. Set at the throw site and read back in
 * {@link atlas.raids.mixin.RaidCaptureGuardMixin} to validate the capture.
 */
public interface RaidBallEntity {
    /**
     * Written once per throw, before the ball can hit anything; a ball that never passes through
     * the throw hook keeps its default.
     */
    void atlasraids_setRaidBall(boolean raidBall);
    boolean atlasraids_isRaidBall();
}
