package dex.utils.client.emote;

import dex.utils.client.cosmetic.CosmeticAnimation;
import dex.utils.client.cosmetic.CosmeticModel;
import dex.utils.client.cosmetic.CosmeticModelRenderer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_591;
import net.minecraft.class_742;
import net.minecraft.class_8685;

import org.joml.Quaternionf;

/**
 * Renders the emote avatar ({@link EmoteAvatar}) on a player for every player
 * currently performing an emote, driven by the emote's per-bone animation with
 * the player's own skin bound.
 */
@Environment(EnvType.CLIENT)
public class EmoteFeatureRenderer extends class_3887<class_742, class_591<class_742>> {
	public EmoteFeatureRenderer(class_3883<class_742, class_591<class_742>> context) {
		super(context);
	}

	/** Vertical offset (blocks) where the avatar is placed. */
	private static final float FEET_Y = 1.5f;
	/** Fixed avatar yaw; the local player's body yaw is frozen while emoting (see {@link ClientEmotes#tick}). */
	private static final float YAW = 0f;

	@Override
	public void method_4199(class_4587 matrices, class_4597 vertexConsumers, int light,
							class_742 entity, float limbAngle, float limbDistance,
							float tickDelta, float animationProgress, float headYaw, float headPitch) {
		String emoteId = InWorldEmotes.emoteOf(entity.method_5667());
		if (emoteId == null) return; // no avatar while this player isn't emoting
		// Invisible players get no avatar.
		if (entity.method_5767()) return;

		CosmeticAnimation anim = EmoteAnimations.guiAnimation(emoteId);
		// Match the rig's arm variant to the player's skin model.
		boolean slim = entity.method_52814().comp_1629() == class_8685.class_7920.field_41122;
		CosmeticModel rig = EmoteAvatar.model(slim);
		// A missing animation or rig draws nothing rather than an unanimated avatar.
		if (anim == null || rig == null) return;

		matrices.method_22903();

		matrices.method_46416(0f, FEET_Y, 0f);
		matrices.method_22907(new Quaternionf().rotationY((float) Math.toRadians(YAW)));
		// A negative y scale flips the model, and the 1/16 factor maps model units to blocks.
		matrices.method_22905(1f / 16f, -1f / 16f, 1f / 16f);

		// The player's own skin is bound, not the avatar's placeholder texture.
		class_2960 skin = entity.method_52814().comp_1626();
		class_4588 vc = vertexConsumers.getBuffer(class_1921.method_23578(skin));
		// Sample the emote clock from the time since it started, so playback
		// is smooth at any frame rate.
		float time = CosmeticModelRenderer.loopTimeFrom(anim,
				InWorldEmotes.elapsedSeconds(entity.method_5667()));
		CosmeticModelRenderer.renderAnimated(rig, matrices, vc, light,
				class_4608.field_21444, anim, time);

		matrices.method_22909();
	}
}
