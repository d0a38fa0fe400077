// Stand-in for Minecraft's RotationPropertyHelper: 16 rotation steps of 22.5 degrees.
package net.minecraft;

public final class class_7718 {
    private class_7718() {
    }

    /** fromYaw */
    public static int method_45479(float yaw) { return (int) Math.floor(yaw * 16.0F / 360.0F + 0.5) & 15; }
}
