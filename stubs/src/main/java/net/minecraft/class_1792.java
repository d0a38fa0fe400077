// Stand-in for Minecraft's Item.
package net.minecraft;

public class class_1792 implements class_1935 {
    public class_1792(class_1793 settings) {
    }

    @Override
    public class_1792 method_8389() { return this; }

    /** getUseAction */
    public class_1839 useAction() { return class_1839.NONE; }

    /** The slot the item is worn in when used; null when it is not worn. */
    public class_1304 slot() { return null; }

    /** the translation key's last part, the registry path */
    public String toString() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        return id == null ? "item" : id.toString();
    }

    /** Item.Settings */
    public static class class_1793 {
    }
}
