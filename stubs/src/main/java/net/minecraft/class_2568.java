// Stand-in for Minecraft's HoverEvent (text hovers).
package net.minecraft;

/**
 * Has only the show-text action, not Minecraft's item and entity hovers.
 */
public class class_2568 {
    private final class_5247<?> action;
    private final Object contents;

    public <T> class_2568(class_5247<T> action, T contents) {
        this.action = action;
        this.contents = contents;
    }

    public class_5247<?> getAction() { return action; }

    @SuppressWarnings("unchecked")
    public <T> T getValue(class_5247<T> action) { return this.action == action ? (T) contents : null; }

    public static final class class_5247<T> {
        /** SHOW_TEXT */
        public static final class_5247<class_2561> field_24342 = new class_5247<>();
    }
}
