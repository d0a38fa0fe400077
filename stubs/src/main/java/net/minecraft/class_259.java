// Stand-in for Minecraft's VoxelShapes.
package net.minecraft;

public final class class_259 {
    private class_259() {
    }

    /** fullCube */
    public static class_265 method_1077() { return new class_265(new class_238(0, 0, 0, 1, 1, 1)); }

    /** cuboid: empty when thinner than 1e-7 on an axis */
    public static class_265 method_1081(double x1, double y1, double z1, double x2, double y2, double z2) {
        if (x1 > x2 || y1 > y2 || z1 > z2) throw new IllegalArgumentException("The min values need to be smaller or equals to the max values");
        boolean thin = x2 - x1 < 1.0E-7 || y2 - y1 < 1.0E-7 || z2 - z1 < 1.0E-7;
        return new class_265(thin ? null : new class_238(x1, y1, z1, x2, y2, z2));
    }
}
