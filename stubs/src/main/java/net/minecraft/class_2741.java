// Stand-in for Minecraft's Properties: the block state properties the project uses.
package net.minecraft;

public final class class_2741 {
    /** ROTATION */
    public static final class_2758 field_12532 = class_2758.of("rotation", 0, 15);

    private class_2741() {
    }
}
