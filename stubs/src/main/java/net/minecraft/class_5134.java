// Stand-in for Minecraft's EntityAttributes: the ones the project uses.
package net.minecraft;

public final class class_5134 {
    /** GENERIC_SCALE */
    public static final class_6880<class_1320> field_47760 = class_6880.of(new class_1320("generic.scale", 1.0));

    private class_5134() {
    }
}
