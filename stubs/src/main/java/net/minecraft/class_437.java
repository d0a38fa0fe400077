// Stand-in for Minecraft's Screen: a title, the client's text renderer and the window's scaled
// size, the input handlers (Escape closes it); it has no widgets of its own to draw. Fabric's
// AFTER_INIT screen event follows its init.
package net.minecraft;

public abstract class class_437 {
    /** title */
    protected final class_2561 field_22785;
    /** width */
    public int field_22789;
    /** height */
    public int field_22790;
    /** textRenderer */
    protected class_327 field_22793;
    protected class_310 client;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** init(client, width, height): called when the screen opens */
    public final void init(class_310 client, int width, int height) {
        this.client = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        method_25426();
        net.fabricmc.fabric.api.client.screen.v1.ScreenEvents.AFTER_INIT.invoker().afterInit(client, this, width, height);
    }

    /** init */
    protected void method_25426() {
    }

    /** render */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
    }

    /** renderBackground: the game's blurred backdrop, not stood in */
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
    }

    /** getTitle */
    public class_2561 method_25440() { return field_22785; }

    /** shouldPause */
    public boolean method_25421() { return true; }

    /** close */
    public void method_25419() { client.method_1507(null); }

    /** mouseClicked */
    public boolean method_25402(double mouseX, double mouseY, int button) { return false; }

    /** mouseReleased */
    public boolean method_25406(double mouseX, double mouseY, int button) { return false; }

    /** mouseDragged */
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) { return false; }

    /** mouseScrolled */
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) { return false; }

    /** keyPressed: Escape closes the screen */
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // 256 is GLFW's Escape key. Unlike Minecraft, there is no shouldCloseOnEsc check and no
        // Tab or arrow-key focus movement.
        if (keyCode != 256) return false;
        method_25419();
        return true;
    }

    /** keyReleased */
    public boolean method_16803(int keyCode, int scanCode, int modifiers) { return false; }

    /** charTyped */
    public boolean method_25400(char chr, int modifiers) { return false; }
}
