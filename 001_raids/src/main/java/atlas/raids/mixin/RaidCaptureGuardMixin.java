package atlas.raids.mixin;

import atlas.raids.ext.RaidBallEntity;
import atlas.raids.raid.RaidInstance;
import atlas.raids.raid.RaidManager;

import com.cobblemon.mod.common.entity.pokeball.EmptyPokeBallEntity;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3966;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Server-side catch validation for raid mode.
 *
 * <p>A pokeball hitting a Pokemon tagged {@code atlasraids_raid_entity} is cancelled unless it is a
 * Raid Ball thrown by the player who owns that raid copy. Untagged Pokemon are left untouched.</p>
 */
@Mixin(EmptyPokeBallEntity.class)
public abstract class RaidCaptureGuardMixin {

    @Inject(method = "method_7454", at = @At("HEAD"), cancellable = true)
    private void atlasraids_guardRaidCapture(class_3966 hitResult, CallbackInfo ci) {
        // Only a hit on a Pokemon carrying the raid tag is checked; any other hit runs the normal
        // capture.
        if (!(hitResult.method_17782() instanceof PokemonEntity hit)) return;
        if (!hit.method_5752().contains("atlasraids_raid_entity")) return;

        EmptyPokeBallEntity self = (EmptyPokeBallEntity) (Object) this;
        RaidInstance raid = RaidManager.INSTANCE.getCurrent();
        // A thrower that is not a server player counts as null, so the capture is blocked and no
        // message is sent.
        class_3222 player = self.method_24921() instanceof class_3222 p ? p : null;
        boolean raidBall = ((RaidBallEntity) this).atlasraids_isRaidBall();
        // A null raid makes every tagged Pokemon count as the boss, so the capture is blocked.
        boolean isCopy = raid != null && raid.isCopy(hit);

        // Only a Raid Ball thrown by the player who owns this copy may proceed. Everything
        // else (plain ball, someone else's copy, or the boss itself) is blocked.
        if (isCopy && raidBall && player != null && raid.ownsCopy(player, hit)) return;

        if (player != null) {
            // The message is chosen in order: the boss first, then a ball that is not a raid ball,
            // then ownership.
            String message = !isCopy ? "You can't catch the raid boss!"
                       : !raidBall ? "Only a Raid Pokeball can catch this!"
                       : "That isn't your raid copy!";
            player.method_7353(
                    class_2561.method_43470(message).method_27692(class_124.field_1061), true);
        }
        // Remove the in-flight ball and, unless the thrower is in creative, drop the ball item.
        self.method_31472();
        if (player == null || !player.method_7337()) {
            // The ball item is dropped back so a blocked throw does not use it up.
            self.method_5706(self.getPokeBall().item());
        }
        // Cancelling skips the original hit handling, so no capture starts.
        ci.cancel();
    }
}
