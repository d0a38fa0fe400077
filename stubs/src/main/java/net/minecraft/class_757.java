// Stand-in for Minecraft's GameRenderer: its shader programs are GL objects, none here.
package net.minecraft;

public final class class_757 {
    private class_757() {
    }

    /** getPositionColorProgram */
    public static class_5944 method_34540() { return null; }

    /** getPositionTexProgram */
    public static class_5944 method_34542() { return null; }
}
