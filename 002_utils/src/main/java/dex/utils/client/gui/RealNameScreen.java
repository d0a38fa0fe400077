/*
 * Overlay that lists online players by real name, with their display name shown after "as" when it
 * differs. method_25426 takes a snapshot of PlayerNames.online(), sorts it, and lays out a centred
 * panel whose height follows the player count. Rendering draws the panel, then only the rows that
 * touch the list area, clipped to that area. A wheel event only changes scroll, and each render
 * clamps it to the content height before using it.
 */
package dex.utils.client.gui;

import dex.utils.client.PlayerNames;

import java.util.Comparator;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/** Online players overlay. Scrollable so it handles any player count. */
@Environment(EnvType.CLIENT)
public class RealNameScreen extends class_437 {

    private static final int DIM = DrawHelper.rgb(10, 10, 13, 190);
    private static final int PANEL = DrawHelper.rgb(19, 18, 23, 240);
    private static final int BORDER = DrawHelper.rgb(40, 194, 149, 255);
    private static final int ROW_ALT = DrawHelper.rgb(255, 255, 255, 12);
    private static final int TEXT = 0xFFFFFFFF;
    private static final int TEXT_DIM = DrawHelper.rgb(150, 150, 155, 255);

    private static final int ROW_H = 12;

    /**
     * The list is a snapshot taken in method_25426, so players who join or leave later appear only
     * after that method runs again.
     */
    private List<PlayerNames.Entry> players;
    /**
     * Pixel offset into the list. A wheel event can push it out of range until the next render
     * clamps it.
     */
    private int scroll;

    private int px1;
    private int py1;
    private int px2;
    private int py2;
    private int listTop;
    private int listBottom;

    public RealNameScreen() {
        super(class_2561.method_43470("Online Players"));
    }

    @Override
    protected void method_25426() {
        players = PlayerNames.online();
        // Sort by real name.
        players.sort(Comparator.comparing(e -> e.real().toLowerCase()));

        // Panel sized to content, capped to the window.
        int w = Math.min(300, this.field_22789 - 40);
        // Example: 5 players give 42 + 5 * 12 = 102 px, which holds unless the window is under 162
        // px tall. The floor of 80 keeps a short or empty list from collapsing the panel.
        int h = Math.min(this.field_22790 - 60, Math.max(80, 42 + players.size() * ROW_H));
        this.px1 = (this.field_22789 - w) / 2;
        this.px2 = px1 + w;
        this.py1 = (this.field_22790 - h) / 2;
        this.py2 = py1 + h;
        // The 26 px offset leaves room for the header line, and the list stops 8 px above the
        // panel's bottom edge.
        this.listTop = py1 + 26;
        this.listBottom = py2 - 8;
        this.scroll = 0;
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        DrawHelper.rect(ctx, 0, 0, this.field_22789, this.field_22790, DIM);
        DrawHelper.roundedRect(ctx, px1 - 1, py1 - 1, px2 + 1, py2 + 1, BORDER, 6);
        DrawHelper.roundedRect(ctx, px1, py1, px2, py2, PANEL, 6);

        DrawHelper.text(ctx, "Online Players", px1 + 10, py1 + 9, TEXT);
        String count = players.size() + " online";
        DrawHelper.text(ctx, count, px2 - 10 - DrawHelper.width(count), py1 + 9, TEXT_DIM);

        // Clamp scroll to the current content + window.
        int visible = listBottom - listTop;
        // Example: 20 players make 240 px of content in a 150 px list, so maxScroll is 90. When
        // everything fits, maxScroll is 0 and scrolling has no effect.
        int maxScroll = Math.max(0, players.size() * ROW_H - visible);
        this.scroll = Math.max(0, Math.min(this.scroll, maxScroll));

        // Clips drawing to the list rectangle so partly visible rows are cut at its edges. It is
        // paired with the call after the loop.
        ctx.method_44379(px1, listTop, px2, listBottom);
        int baseY = listTop - this.scroll;
        for (int i = 0; i < players.size(); i++) {
            int rowTop = baseY + i * ROW_H;
            // Rows wholly above or below the list area are skipped, so drawing cost follows the
            // visible rows rather than the player count.
            if (rowTop + ROW_H < listTop || rowTop > listBottom) continue; // off-window
            PlayerNames.Entry e = players.get(i);
            // Odd rows get a faint stripe for readability.
            if ((i & 1) == 1) {
                DrawHelper.rect(ctx, px1 + 4, rowTop, px2 - 4, rowTop + ROW_H, ROW_ALT);
            }
            DrawHelper.text(ctx, e.real(), px1 + 10, rowTop + 2, TEXT);
            // The display name is trimmed before comparing, so one that differs only by
            // surrounding spaces is not shown as a separate name.
            String nick = e.display().trim();
            if (!nick.equals(e.real())) {
                String label = "as " + nick;
                DrawHelper.text(ctx, label, px2 - 10 - DrawHelper.width(label), rowTop + 2, TEXT_DIM);
            }
        }
        ctx.method_44380();
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // One wheel notch of 1.0 moves 24 px, which is two rows. A negative amount increases
        // scroll and moves the list up. Returning true consumes the event.
        this.scroll -= (int) (verticalAmount * ROW_H * 2);
        return true;
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
