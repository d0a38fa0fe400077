// Stand-in for Minecraft's Style: colour, bold, italic, click and hover events, font.
package net.minecraft;

public final class class_2583 {
    /** EMPTY */
    public static final class_2583 field_24360 = new class_2583(null, null, null, null, null, null);

    private final class_124 color;
    private final Boolean bold;
    private final Boolean italic;
    private final class_2558 clickEvent;
    private final class_2568 hoverEvent;
    private final class_2960 font;

    private class_2583(class_124 color, Boolean bold, Boolean italic, class_2558 click, class_2568 hover, class_2960 font) {
        this.font = font;
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.clickEvent = click;
        this.hoverEvent = hover;
    }

    public class_124 getColor() { return color; }
    public boolean isBold() { return Boolean.TRUE.equals(bold); }
    public boolean isItalic() { return Boolean.TRUE.equals(italic); }
    public class_2558 getClickEvent() { return clickEvent; }
    /** getHoverEvent */
    public class_2568 method_10969() { return hoverEvent; }

    /** withColor */
    public class_2583 method_10977(class_124 c) { return new class_2583(c, bold, italic, clickEvent, hoverEvent, font); }
    /** withBold */
    public class_2583 method_10982(Boolean b) { return new class_2583(color, b, italic, clickEvent, hoverEvent, font); }
    /** withItalic */
    public class_2583 method_10978(Boolean i) { return new class_2583(color, bold, i, clickEvent, hoverEvent, font); }
    /** withClickEvent */
    public class_2583 method_10958(class_2558 e) { return new class_2583(color, bold, italic, e, hoverEvent, font); }
    /** withHoverEvent */
    public class_2583 method_10949(class_2568 e) { return new class_2583(color, bold, italic, clickEvent, e, font); }

    /** withFont */
    public class_2583 method_27704(class_2960 f) { return new class_2583(color, bold, italic, clickEvent, hoverEvent, f); }
    /** getFont: the default font unless one is set */
    public class_2960 method_27708() { return font != null ? font : class_2960.method_60656("default"); }

    public class_2583 withFormatting(class_124 f) {
        // Only bold becomes a flag; italic, reset and other non-colour formats are stored as the
        // colour, unlike Minecraft.
        if (f == class_124.field_1067) return method_10982(true);
        return method_10977(f);
    }

    /** unset parts taken from [parent] */
    public class_2583 withParent(class_2583 parent) {
        return new class_2583(color != null ? color : parent.color, bold != null ? bold : parent.bold,
            italic != null ? italic : parent.italic, clickEvent != null ? clickEvent : parent.clickEvent,
            hoverEvent != null ? hoverEvent : parent.hoverEvent, font != null ? font : parent.font);
    }
}
