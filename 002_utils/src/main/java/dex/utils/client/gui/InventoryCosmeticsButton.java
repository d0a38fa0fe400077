/*
 * Adds a 16x16 image button to the player inventory screen that opens CosmeticsScreen on a left
 * click. register hooks screen init, and each inventory screen that initializes gets two listeners
 * of its own: a render listener that draws the icon and a hover highlight, and a click listener
 * that takes left clicks inside the same rectangle. Both listeners call bounds on every frame or
 * click, reading the screen's current left and top. The button therefore follows the background
 * when the layout changes.
 */
package dex.utils.client.gui;

import dex.utils.client.mixin.HandledScreenAccessor;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_490;

/** "Cosmetics" button on the player inventory: a 16x16 image that opens the cosmetics screen. */
@Environment(EnvType.CLIENT)
public final class InventoryCosmeticsButton {

    private static final class_2960 TEXTURE =
            class_2960.method_60655("atlascore", "textures/gui/icons/button.png");

    private static final int W = 16;
    private static final int H = 16;

    private InventoryCosmeticsButton() {}

    public static void register() {
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            // Only inventory screens get the listeners, and any other screen is left untouched.
            if (!(screen instanceof class_490 inv)) return;

            ScreenEvents.afterRender(screen).register((scr, ctx, mouseX, mouseY, delta) -> {
                int[] b = bounds(inv);
                boolean hover = inside(b, mouseX, mouseY);
                DrawHelper.texturedRect(ctx, TEXTURE, b[0], b[1], b[0] + W, b[1] + H,
                        hover ? 1.0f : 0.85f);
                if (hover) ctx.method_25294(b[0], b[1], b[0] + W, b[1] + H, 0x22FFFFFF);
            });

            ScreenMouseEvents.allowMouseClick(screen).register((scr, mouseX, mouseY, button) -> {
                // Clicks with any button other than the left one pass through. Returning false for
                // a hit stops the inventory from also handling that click.
                if (button != 0) return true;
                int[] b = bounds(inv);
                if (inside(b, (int) mouseX, (int) mouseY)) {
                    GuiSounds.click();
                    class_310.method_1551().method_1507(new CosmeticsScreen());
                    return false;
                }
                return true;
            });
        });
    }

    /** Top-left corner of the button, relative to the inventory background. */
    private static int[] bounds(class_490 inv) {
        int gx = ((HandledScreenAccessor) inv).atlascore$getX();
        int gy = ((HandledScreenAccessor) inv).atlascore$getY();
        int x = gx + 77;
        // Example: with the background top at 100, y = 100 + 62 - 16 - 3 = 143, so the icon's
        // bottom edge sits 3 px above offset 62.
        int y = gy + 62 - H - 3;
        return new int[]{x, y};
    }

    private static boolean inside(int[] b, int mouseX, int mouseY) {
        // The right and bottom edges are exclusive, so exactly W by H pixels count as inside.
        return mouseX >= b[0] && mouseX < b[0] + W && mouseY >= b[1] && mouseY < b[1] + H;
    }
}
