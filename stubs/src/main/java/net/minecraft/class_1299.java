// Stand-in for Minecraft's EntityType: a name and a size.
package net.minecraft;

public class class_1299<T> {
    /** TEXT_DISPLAY */
    public static final class_1299<class_8113.class_8123> field_42457 = new class_1299<>("text_display", 0.0, 0.0);
    /** ITEM */
    public static final class_1299<class_1542> ITEM = new class_1299<>("item", 0.25, 0.25);
    public static final class_1299<class_1685> TRIDENT = new class_1299<>("trident", 0.5, 0.5);
    /** PLAYER */
    public static final class_1299<class_1657> PLAYER = new class_1299<>("player", 0.6, 1.8);

    private final String name;
    public final double width, height;

    public class_1299(String name, double width, double height) {
        this.name = name;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() { return name; }
}
