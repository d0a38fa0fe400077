package dex.utils.client.emote;

import dex.utils.net.PlayEmotePayload;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_5498;
import net.minecraft.class_746;

/**
 * Client-side emote controller.
 *
 * <ul>
 *   <li><b>Play:</b> {@link #requestPlay(String)} starts an emote locally and
 *       sends {@link dex.utils.net.PlayEmotePayload} to the server.</li>
 *   <li><b>Stop:</b> movement, jump, attack or use input in {@link #tick}, or
 *       drifting away from the emote's spot, stops the emote; the server's
 *       broadcast in {@link #onPlayingBroadcast} updates every player's avatar.</li>
 * </ul>
 * The same {@link dex.utils.net.PlayEmotePayload} packet carries both play and
 * stop requests (an empty id means stop).
 */
@Environment(EnvType.CLIENT)
public final class ClientEmotes {
	private ClientEmotes() {}

	/** The id of the emote we're currently playing, or {@code null} when idle. */
	private static String localEmote = null;

	/** Client copy of the player's equipped emote ids. */
	private static List<String> loadout = new ArrayList<>();

	/**
	 * The perspective saved before the emote forced the third-person back view,
	 * so we can restore the player's own choice when the emote ends.
	 * {@code null} while no emote camera is active.
	 */
	private static class_5498 savedPerspective = null;

	/**
	 * The body yaw frozen for the duration of the pose — held fixed so turning
	 * the camera only orbits the character instead of rotating the body.
	 */
	private static float frozenBodyYaw = 0f;

	/**
	 * Anchor of the emote: the world and position the player was last seen at.
	 * If the player changes world or is moved too far in one tick, the emote is
	 * stopped — see {@link #tick}.
	 */
	private static net.minecraft.class_1937 emoteWorld = null;
	/**
	 * Only meaningful while emoteTracked is true; tick re-anchors every tick.
	 */
	private static double emoteX, emoteY, emoteZ;
	private static boolean emoteTracked = false;
	/** Squared distance (8 blocks) past which the player counts as moved away. */
	private static final double TELEPORT_DISTANCE_SQ = 64.0;

	/**
	 * Force the third-person back view, remembering the current perspective
	 * first. No-op while the emote camera is already active.
	 */
	private static void enterEmoteView() {
		class_310 mc = class_310.method_1551();
		// Already in the emote camera — don't overwrite the remembered view.
		if (savedPerspective != null) return;
		savedPerspective = mc.field_1690.method_31044();
		mc.field_1690.method_31043(class_5498.field_26665);
		// Remember the body facing at the moment the pose began; turning the
		// camera from here orbits the view while the body stays put.
		class_746 p = mc.field_1724;
		if (p != null) frozenBodyYaw = p.field_6283;
	}

	/**
	 * Restore the perspective we found when the emote began.
	 * No-op if no emote camera is active.
	 */
	private static void exitEmoteView() {
		class_310 mc = class_310.method_1551();
		// Checked before touching the options so repeated stops or reset while idle leave the
		// perspective alone.
		if (savedPerspective == null) return;
		mc.field_1690.method_31043(savedPerspective);
		savedPerspective = null;
		// Snap the body and head back to the camera facing so the player walks
		// naturally in the direction they're looking.
		class_746 p = mc.field_1724;
		if (p != null) {
			// The frozen body yaw is dropped; body and head yaws take the camera yaw so movement
			// lines up with the view.
			float yaw = p.method_36454();
			p.field_6283 = yaw;
			p.field_6220 = yaw;
			p.field_6241 = yaw;
			p.field_6259 = yaw;
		}
	}

	/**
	 * Hold the local player's body and head yaws to the frozen facing each tick.
	 * Camera yaw still turns, so the pose is seen from new angles.
	 */
	private static void lockBodyFacing(class_746 p) {
		p.field_6283 = frozenBodyYaw;
		p.field_6220 = frozenBodyYaw;
		p.field_6241 = frozenBodyYaw;
		p.field_6259 = frozenBodyYaw;
	}

	/** Client asks to play an emote; starts it locally and tells the server. */
	public static void requestPlay(String emoteId) {
		if (emoteId == null || emoteId.isEmpty()) return;
		// Set before sending so the next tick already treats the emote as running.
		localEmote = emoteId;
		enterEmoteView();
		ClientPlayNetworking.send(new PlayEmotePayload(emoteId));
	}

	/**
	 * Stop our current emote and notify the server. No-op when no emote is
	 * running.
	 */
	public static void requestStop() {
		if (localEmote == null) return;
		// Cleared first so the guard above makes repeated stops send only one packet.
		localEmote = null;
		exitEmoteView();
		// An empty id asks the server to stop the emote.
		ClientPlayNetworking.send(new PlayEmotePayload(""));
	}

	/**
	 * Apply a server-broadcast playing-emote for any player: drive the avatar
	 * and, if it's us, sync local state. A null/empty id clears the avatar and
	 * returns us to idle.
	 */
	public static void onPlayingBroadcast(UUID player, String emoteId) {
		boolean stopping = (emoteId == null || emoteId.isEmpty());
		InWorldEmotes.set(player, stopping ? null : emoteId);

		class_746 self = class_310.method_1551().field_1724;
		if (self != null && self.method_5667().equals(player)) {
			// Only our own uuid touches local state; other players only drive their avatar.
			localEmote = stopping ? null : emoteId;
			if (stopping) exitEmoteView(); else enterEmoteView();
		}
	}

	/** Store the equipped-emote loadout sent by the server. */
	public static void setLoadout(List<String> ids) {
		// Copies the list; a null list throws here.
		loadout = new ArrayList<>(ids);
	}

	/** A copy of the equipped-emote loadout. */
	public static List<String> loadout() {
		return new ArrayList<>(loadout);
	}

	/**
	 * Stop the emote if the local player moves, jumps, attacks or uses, or is
	 * moved away from the spot they were last seen at.
	 */
	public static void tick(class_310 client) {
		// Dropping tracking when idle makes the next emote anchor afresh instead of comparing
		// against an old spot.
		if (localEmote == null) {
			emoteTracked = false;
			return;
		}
		class_746 p = client.field_1724;
		if (p == null) return;

		// Once we're tracked at a spot, leaving that world or being moved
		// beyond the teleport distance from it stops the emote.
		if (emoteTracked && (p.method_37908() != emoteWorld
				|| p.method_5649(emoteX, emoteY, emoteZ) > TELEPORT_DISTANCE_SQ)) {
			emoteTracked = false;
			requestStop(); // restores our local state + tells the server to stop
			return;
		}
		// Keep the anchor on us while the emote plays.
		emoteWorld = p.method_37908();
		emoteX = p.method_23317(); emoteY = p.method_23318(); emoteZ = p.method_23321();
		emoteTracked = true;

		lockBodyFacing(p);

		// Both movement axes, jump and two key bindings count; any one stops the emote.
		boolean moving =
				p.field_3913.field_3905 != 0.0f
				|| p.field_3913.field_3907 != 0.0f
				|| p.field_3913.field_3904
				|| client.field_1690.field_1886.method_1434()
				|| client.field_1690.field_1904.method_1434();
		if (moving) requestStop();
	}

	/** Clear all local emote state, restoring our perspective (e.g. on disconnect). */
	public static void reset() {
		localEmote = null;
		loadout = new ArrayList<>();
		// Does not clear emoteTracked; tick clears it on its next idle pass.
		exitEmoteView();
	}
}
