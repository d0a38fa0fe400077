// Stand-in for Minecraft's DisplayEntity and its text display.
package net.minecraft;

public abstract class class_8113 extends class_1297 {
    /**
     * The mode is kept in this field only, while Minecraft's setBillboardMode writes it to the
     * data tracker.
     */
    private class_8114 billboard;

    protected class_8113(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    /** setBillboardMode */
    public void method_48847(class_8114 mode) { billboard = mode; }

    /** DisplayEntity.BillboardMode */
    public enum class_8114 {
        /** CENTER */ field_42409
    }

    /** DisplayEntity.TextDisplayEntity */
    public static class class_8123 extends class_8113 {
        private class_2561 text = class_2561.method_43473();

        public class_8123(class_1299<?> type, class_1937 world) {
            super(type, world);
        }

        /** setText */
        public void method_48911(class_2561 text) {
            this.text = text;
            method_5841().set(23, text);
        }

        public class_2561 getText() { return text; }
    }
}
