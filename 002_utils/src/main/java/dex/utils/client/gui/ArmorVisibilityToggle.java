/*
 * Hooks every newly initialised inventory screen so four small icons are drawn over its armor
 * column, and left-clicks on them flip that armor piece's hidden flag. Drawing reads the flag from
 * ArmorVisibility for the local player's id. A click flips it locally, then sends a
 * ToggleArmorPayload carrying the slot's bit. draw and click compute the icon boxes with the same
 * formula, so both must change together.
 */
package dex.utils.client.gui;

import dex.utils.client.cosmetic.ArmorVisibility;
import dex.utils.client.mixin.HandledScreenAccessor;
import dex.utils.net.ToggleArmorPayload;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.minecraft.class_1304;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_490;
import net.minecraft.class_746;

/**
 * Adds a small armor-visibility toggle at each armor slot in the inventory screen. Clicking
 * one hides/shows that piece.
 */
@Environment(EnvType.CLIENT)
public final class ArmorVisibilityToggle {

	private static final class_2960 ON = class_2960.method_60655("atlascore", "textures/gui/icons/armor_on.png");
	private static final class_2960 OFF = class_2960.method_60655("atlascore", "textures/gui/icons/armor_off.png");

	/**
	 * Icon edge in pixels; each icon is centred on its anchor, so its corner sits ICON/2 up and
	 * left of it.
	 */
	private static final int ICON = 4;
	/** Icon x within the inventory panel; the four toggles share one column. Slots read
	 *  top-to-bottom: helmet, chest, legs, boots. */
	private static final int SLOT_X = 8;
	/**
	 * Anchor y per slot relative to the panel, indexed in step with SLOTS.
	 */
	private static final int[] SLOT_Y = { 8, 26, 44, 62 };
	private static final class_1304[] SLOTS = { class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166 };

	private ArmorVisibilityToggle() {}

	public static void register() {
		// AFTER_INIT fires on every screen (re)initialisation, and the render and click listeners
		// below are registered on that screen instance alone.
		ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
			if (!(screen instanceof class_490 inv)) {
				return;
			}
			ScreenEvents.afterRender(screen).register((scr, ctx, mouseX, mouseY, delta) -> draw(inv, ctx, mouseX, mouseY));
			ScreenMouseEvents.allowMouseClick(screen).register((scr, mouseX, mouseY, button) -> click(inv, mouseX, mouseY, button));
		});
	}

	private static void draw(class_490 inv, class_332 ctx, int mouseX, int mouseY) {
		class_746 player = class_310.method_1551().field_1724;
		if (player == null) {
			return;
		}
		int gx = ((HandledScreenAccessor) inv).atlascore$getX();
		int gy = ((HandledScreenAccessor) inv).atlascore$getY();
		for (int i = 0; i < SLOTS.length; i++) {
			int x = gx + SLOT_X - (ICON / 2);
			// Example: panel at (100, 50), slot 1 gives x = 100 + 8 - 2 = 106 and y = 50 + 26 - 2
			// = 74, so the icon covers 106..109 and 74..77.
			int y = gy + SLOT_Y[i] - (ICON / 2);
			boolean hidden = ArmorVisibility.isHidden(player.method_5667(), SLOTS[i]);
			DrawHelper.texturedRect(ctx, hidden ? OFF : ON, x, y, x + ICON, y + ICON, 1f);
		}
	}

	private static boolean click(class_490 inv, double mouseX, double mouseY, int button) {
		// Returning true lets the click reach the screen; only the left button (0) is handled
		// here.
		if (button != 0) {
			return true;
		}
		class_746 player = class_310.method_1551().field_1724;
		// With no player or no channel for the payload, nothing is toggled, so a local toggle is
		// made only when it can also be sent.
		if (player == null || !ClientPlayNetworking.canSend(ToggleArmorPayload.ID)) {
			return true;
		}
		int gx = ((HandledScreenAccessor) inv).atlascore$getX();
		int gy = ((HandledScreenAccessor) inv).atlascore$getY();
		for (int i = 0; i < SLOTS.length; i++) {
			int x = gx + SLOT_X - (ICON / 2);
			int y = gy + SLOT_Y[i] - (ICON / 2);
			if (inside(x, y, (int) mouseX, (int) mouseY)) {
				GuiSounds.click();
				ArmorVisibility.toggleLocal(player.method_5667(), SLOTS[i]);
				ClientPlayNetworking.send(new ToggleArmorPayload(ArmorVisibility.bitFor(SLOTS[i])));
				return false; // consume the click
			}
		}
		return true;
	}

	private static boolean inside(int x, int y, int mouseX, int mouseY) {
		// Upper bounds are exclusive, matching the ICON-wide box drawn; mouse coordinates were
		// truncated to int by the caller.
		return mouseX >= x && mouseX < x + ICON && mouseY >= y && mouseY < y + ICON;
	}
}
