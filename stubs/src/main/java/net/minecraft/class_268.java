// Stand-in for Minecraft's Team: a name and a colour.
package net.minecraft;

public class class_268 extends class_270 {
    private final String name;
    /**
     * Starts null; Minecraft's team colour starts as reset formatting.
     */
    private class_124 color = null;

    public class_268(String name) {
        this.name = name;
    }

    @Override
    public String method_1197() { return name; }

    /** setColor */
    public void method_1141(class_124 color) { this.color = color; }
    public class_124 color() { return color; }
}
