package dex.utils.client.gui;

import dex.utils.client.cosmetic.CosmeticAnimation;
import dex.utils.client.emote.ClientEmotes;
import dex.utils.client.emote.EmoteAnimations;
import dex.utils.client.emote.EmoteAvatar;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_746;
import net.minecraft.class_8685;

/**
 * A 7-slot emote wheel around the player avatar. Index 0 is top-centre (up), then clockwise.
 * Pressing the open key again, or clicking a slot, plays that emote and closes the wheel; with
 * no slot selected the key just closes it.
 */
@Environment(EnvType.CLIENT)
public class EmoteWheelScreen extends class_437 {

    /**
     * Seven slots, so adjacent slots are 360/7, about 51.4 degrees, apart.
     */
    private static final int SLOTS = 7;
    private static final int RADIUS = 100;
    private static final int CARD = 23;
    private static final int ICON_PAD = 6;
    /**
     * Cursor distance from the centre, in pixels, under which nothing is selected; it must stay
     * below RADIUS to keep the slots reachable.
     */
    private static final int DEADZONE = 44;
    private static final int CARD_RAD = 6;

    /** Avatar scales for the slots and the centre, the centre avatar's downward offset, and the yaw of every wheel avatar. */
    private static final float SLOT_RIG_PX = 35.649998F;
    private static final float CENTER_RIG_PX = 126f;
    private static final int CENTER_RIG_DROP = 4;
    private static final float WHEEL_RIG_YAW = 180f;

    private static final int DIM = DrawHelper.rgb(10, 10, 13, 150);
    private static final int CARD_BG = DrawHelper.rgb(19, 18, 23, 235);
    private static final int CARD_EMPTY_BG = DrawHelper.rgb(19, 18, 23, 150);
    private static final int ACCENT = DrawHelper.rgb(40, 194, 149, 255);
    private static final int SEP = DrawHelper.rgb(34, 33, 38, 255);
    private static final int TEXT = 0xFFFFFFFF;
    private static final int TEXT_DIM = DrawHelper.rgb(150, 150, 155, 255);

    private static final class_2960 FALLBACK_ICON = class_2960.method_60655("atlascore", "textures/gui/icons/dance.png");

    private final class_304 openKey;
    /** {@link #SLOTS} entries aligned to the slot index; {@code ""} = an empty slot, not clickable. */
    private final List<String> loadout;
    /**
     * Recomputed every frame in render; -1 means no slot is selected.
     */
    private int selected = -1;

    public EmoteWheelScreen(class_304 openKey) {
        super(class_2561.method_43470("Emote Wheel"));
        this.openKey = openKey;
        this.loadout = normalize(ClientEmotes.loadout());
    }

    private static List<String> normalize(List<String> ids) {
        List<String> out = new ArrayList<>(SLOTS);
        for (int i = 0; i < SLOTS; i++) {
            // Pads or cuts the list to exactly SLOTS entries and turns null into "", so later
            // get(i) calls never go out of range or hit null.
            out.add(i < ids.size() && ids.get(i) != null ? ids.get(i) : "");
        }
        return out;
    }

    @Override
    public boolean method_25421() {
        // Returning false keeps the game from pausing while the wheel is open.
        return false;
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        int cx = this.field_22789 / 2;
        int cy = this.field_22790 / 2;
        // Selection follows the cursor position at render time, and the key handler later acts on
        // it.
        selected = pick(mouseX, mouseY, cx, cy);

        DrawHelper.rect(ctx, 0, 0, this.field_22789, this.field_22790, DIM);

        boolean avatarReady = EmoteAvatar.model() != null;
        boolean anyEquipped = false;

        // Pass 1 — backplates.
        for (int i = 0; i < SLOTS; i++) {
            int[] s = slotCenter(cx, cy, i);
            String id = loadout.get(i);
            boolean empty = id.isEmpty();
            if (!empty) {
                anyEquipped = true;
            }
            boolean active = i == selected && !empty;
            int ringColor = active ? ACCENT : SEP;
            // The outer card is 2 pixels wider on every side with a radius 1 larger, so it shows
            // as a ring around the inner card.
            DrawHelper.roundedRect(ctx, s[0] - CARD - 2, s[1] - CARD - 2, s[0] + CARD + 2, s[1] + CARD + 2, ringColor, CARD_RAD + 1);
            DrawHelper.roundedRect(ctx, s[0] - CARD, s[1] - CARD, s[0] + CARD, s[1] + CARD, empty ? CARD_EMPTY_BG : CARD_BG, CARD_RAD);

            if (empty) {
                // A "+" marks an empty slot.
                DrawHelper.centeredText(ctx, "+", s[0], s[1] - 4, TEXT_DIM);
            }
        }

        // Pass 2 — each equipped slot's animated avatar, or its icon when no avatar or animation is available.
        for (int i = 0; i < SLOTS; i++) {
            String id = loadout.get(i);
            if (id.isEmpty()) {
                continue;
            }
            int[] s = slotCenter(cx, cy, i);
            CosmeticAnimation anim = EmoteAnimations.guiAnimation(id);
            if (avatarReady && anim != null) {
                EmoteAvatar.render(ctx, anim, s[0], s[1], SLOT_RIG_PX, WHEEL_RIG_YAW, 0f);
            } else {
                DrawHelper.texturedRect(ctx, iconFor(id), s[0] - CARD + ICON_PAD, s[1] - CARD + ICON_PAD, s[0] + CARD - ICON_PAD, s[1] + CARD - ICON_PAD, 1f);
            }
        }

        // Pass 3 — the player's avatar in the centre, performing the selected emote if there is one.
        class_310 mc = class_310.method_1551();
        class_746 self = mc.field_1724;
        if (avatarReady && self != null) {
            // selected is never an empty slot, since pick skips those.
            CosmeticAnimation centerAnim = selected >= 0 ? EmoteAnimations.guiAnimation(loadout.get(selected)) : null;
            boolean slim = self.method_52814().comp_1629() == class_8685.class_7920.field_41122;
            EmoteAvatar.render(ctx, centerAnim, cx, cy + CENTER_RIG_DROP, CENTER_RIG_PX, WHEEL_RIG_YAW, 0f, self.method_52814().comp_1626(), slim);
        }

        // Hint text. An empty loadout gets a prompt rather than a blank ring.
        if (!anyEquipped) {
            DrawHelper.centeredText(ctx, "No emotes equipped", cx, cy - RADIUS - CARD - 14, TEXT);
            DrawHelper.centeredText(ctx, "Equip some in the cosmetics menu", cx, cy + RADIUS + CARD + 6, TEXT_DIM);
        } else if (selected >= 0) {
            DrawHelper.centeredText(ctx, label(loadout.get(selected)), cx, cy + RADIUS + CARD + 6, TEXT);
        } else {
            DrawHelper.centeredText(ctx, "Release to cancel", cx, cy + RADIUS + CARD + 6, TEXT_DIM);
        }
    }

    /** Screen position of a slot's centre — index 0 is up (-90°), then clockwise. */
    private static int[] slotCenter(int cx, int cy, int i) {
        double angle = slotAngle(i);
        // Slot 0 sits at angle -π/2: (cx, cy - 100). Slot 1 is about 51 degrees clockwise from it,
        // near (cx + 78, cy - 62).
        return new int[]{ cx + (int) Math.round(RADIUS * Math.cos(angle)), cy + (int) Math.round(RADIUS * Math.sin(angle)) };
    }

    private static double slotAngle(int i) {
        return -Math.PI / 2 + i * (2 * Math.PI / SLOTS);
    }

    /** Picks the equipped slot closest in angle to the cursor, or -1 inside the centre dead zone or when none is equipped. */
    private int pick(int mouseX, int mouseY, int cx, int cy) {
        double dx = mouseX - cx;
        double dy = mouseY - cy;
        // Distances are compared squared to avoid a square root: 44 pixels gives 1936.
        if (dx * dx + dy * dy < DEADZONE * DEADZONE) {
            return -1;
        }
        double mouseAngle = Math.atan2(dy, dx);
        int best = -1;
        double bestDiff = Double.MAX_VALUE;
        for (int i = 0; i < SLOTS; i++) {
            if (loadout.get(i).isEmpty()) {
                continue;
            }
            double diff = Math.abs(angleDelta(mouseAngle, slotAngle(i)));
            if (diff < bestDiff) {
                bestDiff = diff;
                best = i;
            }
        }
        return best;
    }

    private static double angleDelta(double a, double b) {
        // Wraps the difference into -π..π, so angles either side of the ±π seam are measured the
        // short way.
        return Math.atan2(Math.sin(a - b), Math.cos(a - b));
    }

    private static class_2960 iconFor(String id) {
        EmoteAnimations.Emote e = EmoteAnimations.byId(id);
        return e != null && e.icon() != null ? e.icon() : FALLBACK_ICON;
    }

    /** The emote's display name with markup tags stripped, falling back to a de-slugged id. */
    private static String label(String id) {
        EmoteAnimations.Emote e = EmoteAnimations.byId(id);
        // Strips anything between < and > and trims; if nothing is left, the id-based fallback
        // below is used.
        String dn = e == null ? "" : e.displayName().replaceAll("<[^>]*>", "").trim();
        if (!dn.isEmpty()) {
            return dn;
        }
        // "happy-dance_2" becomes "Happy Dance 2"; an id made only of separators gives an empty
        // result, so the raw id is returned.
        String[] parts = id.replace('-', '_').split("_");
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (!p.isEmpty()) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(Character.toUpperCase(p.charAt(0))).append(p.substring(1));
            }
        }
        return sb.length() == 0 ? id : sb.toString();
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button == 0) {
            // Uses the click position rather than the hovered selection, so a click works even
            // before a frame has been rendered.
            int slot = pick((int) mouseX, (int) mouseY, this.field_22789 / 2, this.field_22790 / 2);
            if (slot >= 0) {
                commit(slot);
                return true;
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    /** The open key plays the selected emote, or closes the wheel when nothing is selected. */
    @Override
    public boolean method_16803(int keyCode, int scanCode, int modifiers) {
        // Only the key that opened the wheel is handled here; any other key goes to the default
        // handling, such as Escape closing the screen.
        if (openKey.method_1417(keyCode, scanCode)) {
            if (selected >= 0) {
                commit(selected);
            } else {
                this.method_25419();
            }
            return true;
        }
        return super.method_16803(keyCode, scanCode, modifiers);
    }

    private void commit(int slot) {
        String id = loadout.get(slot);
        // An empty slot sends nothing but still closes the wheel.
        if (!id.isEmpty()) {
            ClientEmotes.requestPlay(id);
        }
        this.method_25419();
    }
}
