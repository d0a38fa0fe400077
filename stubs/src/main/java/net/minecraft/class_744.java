// Stand-in for Minecraft's Input: the movement keys the local player holds.
package net.minecraft;

public class class_744 {
    /** movementForward */
    public float field_3905;
    /** movementSideways */
    public float field_3907;
    /** jumping */
    public boolean field_3904;
}
