// Stand-in for Minecraft's TextRenderer: every glyph is 6 pixels wide.
package net.minecraft;

public class class_327 {
    /** getWidth */
    public int method_1727(String text) { return text.codePointCount(0, text.length()) * 6; }

    /** getWidth */
    public int method_27525(class_5348 text) { return method_1727(text.getString()); }
}
