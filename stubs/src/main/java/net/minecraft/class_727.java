// Stand-in for Minecraft's BlockDustParticle: a bit of a broken block, grey (0.6) tinted by the
// block's color, falling for a few ticks.
package net.minecraft;

public class class_727 {
    public final double x, y, z;
    public final float red, green, blue;
    public final int maxAge;
    public int age;

    public class_727(class_638 world, double x, double y, double z, double velocityX, double velocityY, double velocityZ,
        class_2680 state, class_2338 blockPos) {
        this.x = x;
        this.y = y;
        this.z = z;
        int color = class_310.method_1551().blockColors.method_1697(state, world, blockPos, 0);
        red = 0.6f * (color >> 16 & 0xFF) / 255f;
        green = 0.6f * (color >> 8 & 0xFF) / 255f;
        blue = 0.6f * (color & 0xFF) / 255f;
        // A fixed lifetime; Minecraft gives each particle a random one.
        maxAge = 10;
    }

    @Override
    public String toString() {
        return String.format("block_dust #%02x%02x%02x at %.2f,%.2f,%.2f", (int) (red * 255), (int) (green * 255), (int) (blue * 255), x, y, z);
    }
}
