// Stand-in for Minecraft's Formatting (net.minecraft.util.Formatting): colours and styles.
package net.minecraft;

/**
 * Minecraft's Formatting also has dark_blue, dark_green, dark_aqua, dark_red, more styles and
 * reset.
 */
public enum class_124 {
    field_1074("black", 0x000000), field_1078("blue", 0x5555FF), field_1075("aqua", 0x55FFFF),
    field_1061("red", 0xFF5555), field_1064("dark_purple", 0xAA00AA), field_1065("gold", 0xFFAA00),
    field_1080("gray", 0xAAAAAA), field_1063("dark_gray", 0x555555), field_1060("green", 0x55FF55),
    field_1076("light_purple", 0xFF55FF), field_1054("yellow", 0xFFFF55), field_1068("white", 0xFFFFFF),
    field_1067("bold", -1);

    private final String formatName;
    private final int color;

    class_124(String formatName, int color) {
        this.formatName = formatName;
        this.color = color;
    }

    public String formatName() { return formatName; }

    public boolean isColor() { return color >= 0; }
}
