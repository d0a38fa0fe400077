// Stand-in for Minecraft's VoxelShape: one box, or none.
package net.minecraft;

public class class_265 {
    private final class_238 box;

    class_265(class_238 box) {
        this.box = box;
    }

    /** The box; null when empty. */
    public class_238 box() { return box; }

    /** isEmpty */
    public boolean method_1110() { return box == null; }
}
