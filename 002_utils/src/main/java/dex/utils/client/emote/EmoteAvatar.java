package dex.utils.client.emote;

import dex.utils.client.cosmetic.CosmeticAnimation;
import dex.utils.client.cosmetic.CosmeticModel;
import dex.utils.client.cosmetic.CosmeticModelRenderer;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_308;
import net.minecraft.class_310;
import net.minecraft.class_3300;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The emote avatar: a body-part rig (classic or slim arms) loaded from the
 * resource pack and driven by an emote's per-bone animation. The same rig is
 * drawn in the world and previewed in the GUI.
 */
@Environment(EnvType.CLIENT)
public final class EmoteAvatar {
	private static final Logger LOGGER = LoggerFactory.getLogger("atlascore");

	/** Placeholder skin used when no texture override is given. */
	private static final class_2960 TEXTURE = class_2960.method_60655("atlascore", "textures/entity/emote_avatar.png");

	private EmoteAvatar() {}

	/**
	 * One loadable rig variant (classic or slim arms) — its own geometry, parsed
	 * model and cached bounds, loaded lazily the first time it's needed.
	 */
	@Environment(EnvType.CLIENT)
	private static final class Rig {
		private final class_2960 geo;
		private CosmeticModel model;
		private float[] bounds;
		private boolean failed;

		private Rig(class_2960 geo) { this.geo = geo; }

		private CosmeticModel model() {
			// A failed load is never retried; the rig stays null until the game restarts.
			if (model == null && !failed) load();
			return model;
		}

		private void load() {
			try {
				class_3300 rm = class_310.method_1551().method_1478();
				String geoJson;
				try (InputStream in = rm.getResourceOrThrow(geo).method_14482()) {
					geoJson = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				}
				byte[] png;
				try (InputStream in = rm.getResourceOrThrow(TEXTURE).method_14482()) {
					png = in.readAllBytes();
				}
				// The geometry and the placeholder skin must both be present; a missing resource
				// throws and marks the rig failed.
				model = CosmeticModel.parseContent(geoJson, "", "", png, "emote_avatar");
				// Bounds are null for a model with no cubes; render then skips centering and
				// scaleFor uses targetPx / 2.
				bounds = computeBounds(model);
				LOGGER.info("[atlascore] loaded emote avatar '{}' ({} root bone(s))", geo, model.roots.size());
			} catch (Exception e) {
				failed = true;
				LOGGER.warn("[atlascore] could not load emote avatar '{}' — emote rendering falls back", geo, e);
			}
		}
	}

	private static final Rig CLASSIC = new Rig(class_2960.method_60655("atlascore", "geo/emote_avatar.geo.json"));
	private static final Rig SLIM = new Rig(class_2960.method_60655("atlascore", "geo/emote_avatar_slim.geo.json"));

	/** The classic avatar rig, or {@code null} if the geo failed to load. */
	public static CosmeticModel model() { return CLASSIC.model(); }

	/** The avatar rig matching {@code slim} arms (falls back to classic if slim missing). */
	public static CosmeticModel model(boolean slim) {
		if (slim) {
			CosmeticModel m = SLIM.model();
			if (m != null) return m;
		}
		return CLASSIC.model();
	}

	/** Draw the classic avatar at {@code (cx, cy)} with nominal height {@code targetPx}. */
	public static void render(class_332 ctx, CosmeticAnimation anim, float cx, float cy,
							  float targetPx, float yaw, float pitch) {
		render(ctx, anim, cx, cy, targetPx, yaw, pitch, null, false);
	}

	/**
	 * Draw the avatar at {@code (cx, cy)} with nominal height {@code targetPx}.
	 *
	 * @param textureOverride the skin to bind instead of the model's own texture;
	 *        {@code null} uses the model's texture.
	 * @param slim render the thin-arm variant
	 */
	public static void render(class_332 ctx, CosmeticAnimation anim, float cx, float cy,
							  float targetPx, float yaw, float pitch,
							  class_2960 textureOverride, boolean slim) {
		// Prefer the slim rig when requested, falling back to classic if it
		// wasn't packaged — keeps the avatar rendering regardless.
		Rig rig = slim && SLIM.model() != null ? SLIM : CLASSIC;
		CosmeticModel m = rig.model();
		if (m == null) return;
		float[] bounds = rig.bounds;
		// Derive the on-screen scale from the avatar's own height so swapping
		// the rig never changes the size.
		float scale = scaleFor(targetPx, bounds);

		class_4597.class_4598 immediate = class_310.method_1551().method_22940().method_23000();
		class_308.method_24211();

		class_4587 matrices = ctx.method_51448();
		matrices.method_22903();
		// The z of 150 puts the avatar in front of GUI elements drawn beneath it.
		matrices.method_46416(cx, cy, 150.0f);
		// GUI y grows downward while the model's y grows upward, so y is flipped before scaling.
		matrices.method_34425(new Matrix4f().scaling(1.0f, -1.0f, 1.0f));
		matrices.method_22905(scale, scale, scale);
		// Tip by pitch around X, then spin by yaw around Y.
		matrices.method_22907(new Quaternionf().rotationX((float) Math.toRadians(pitch)));
		matrices.method_22907(new Quaternionf().rotationY((float) Math.toRadians(yaw)));
		// Model units are sixteenths of a block; this turns them into blocks so scale is pixels
		// per block.
		matrices.method_22905(1.0f / 16.0f, 1.0f / 16.0f, 1.0f / 16.0f);
		if (bounds != null) {
			// Center the model on its bounding box.
			matrices.method_46416(
					-(bounds[0] + bounds[3]) / 2.0f,
					-(bounds[1] + bounds[4]) / 2.0f,
					-(bounds[2] + bounds[5]) / 2.0f);
		}

		class_2960 texture = textureOverride != null ? textureOverride : m.texture;
		class_4588 vc = immediate.getBuffer(class_1921.method_23578(texture));
		// Loop the animation on the client's own clock, at full brightness.
		CosmeticModelRenderer.renderAnimated(m, matrices, vc,
				15728880, class_4608.field_21444,
				anim, CosmeticModelRenderer.loopTime(anim));

		matrices.method_22909();
		// Flushes the buffer now so the avatar draws within this GUI pass, before lighting is
		// restored.
		immediate.method_22993();
		class_308.method_24210();
	}

	/**
	 * On-screen scale from the model's height in bounds (model units / 16);
	 * falls back to {@code targetPx / 2} when bounds are missing or degenerate.
	 */
	private static float scaleFor(float targetPx, float[] bounds) {
		if (bounds == null) return targetPx / 2.0f;
		// A height of 32 units is 2 blocks, so targetPx 100 gives a scale of 50.
		float heightBlocks = (bounds[4] - bounds[1]) / 16.0f;
		// Heights of 0.001 blocks or less are treated as degenerate to avoid a huge or infinite
		// scale.
		return heightBlocks > 0.001f ? targetPx / heightBlocks : targetPx / 2.0f;
	}

	/** Min/max bounds over every cube in model units {@code [minX,minY,minZ,maxX,maxY,maxZ]}, or null if empty. */
	private static float[] computeBounds(CosmeticModel m) {
		float[] b = new float[]{Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE,
				-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
		for (CosmeticModel.Bone root : m.roots) accumulate(root, b);
		// With no cubes the minimum stays above the maximum, so null marks an empty model.
		return b[0] > b[3] ? null : b;
	}

	private static void accumulate(CosmeticModel.Bone bone, float[] b) {
		for (CosmeticModel.Cube c : bone.cubes) {
			for (int i = 0; i < 3; i++) {
				// from and to may be in either order, so both are checked per axis.
				b[i] = Math.min(b[i], Math.min(c.from[i], c.to[i]));
				b[i + 3] = Math.max(b[i + 3], Math.max(c.from[i], c.to[i]));
			}
		}
		for (CosmeticModel.Bone child : bone.children) accumulate(child, b);
	}
}
