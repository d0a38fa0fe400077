// Stand-in for Minecraft's Arm.
package net.minecraft;

public enum class_1306 {
    LEFT,
    /** RIGHT */
    field_6183;

    /** getOpposite */
    public class_1306 method_5928() { return this == LEFT ? field_6183 : LEFT; }
}
