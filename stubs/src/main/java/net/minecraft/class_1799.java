// Stand-in for Minecraft's ItemStack: an item, a count and data components.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_1799 {
    /** EMPTY */
    public static final class_1799 field_8037 = new class_1799((class_1792) null, 0);

    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    /** getItem */
    public class_1792 method_7909() { return method_7960() ? class_7923.field_41178.method_10223(class_2960.method_60655("minecraft", "air")) : item; }

    /** isEmpty */
    public boolean method_7960() {
        return this == field_8037 || item == null || count <= 0
            || "minecraft:air".equals(String.valueOf(class_7923.field_41178.method_10221(item)));
    }

    /** getUseAction */
    public class_1839 method_7976() { return method_7909().useAction(); }

    /** getCount */
    public int method_7947() { return method_7960() ? 0 : count; }

    public void setCount(int count) { this.count = count; }

    public void decrement(int amount) { this.count -= amount; }

    /**
     * Fixed at 64 here, unlike Minecraft, where the limit comes from the item (1 for tools, 16 for
     * some).
     */
    public int getMaxCount() { return 64; }

    /** set(component, value): returns the old value */
    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<? super T> type, T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    /** get */
    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<? extends T> type) { return (T) components.get(type); }

    /** getOrDefault */
    @SuppressWarnings("unchecked")
    public <T> T method_57825(class_9331<? extends T> type, T fallback) {
        Object v = components.get(type);
        return v == null ? fallback : (T) v;
    }

    public Map<class_9331<?>, Object> components() { return components; }

    /** isIn: whether the item's registry tags it so */
    public boolean method_31573(class_6862<class_1792> tag) { return class_7923.field_41178.tag(tag.id()).contains(method_7909()); }

    /** copy */
    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        copy.components.putAll(components);
        return copy;
    }

    /** the same item and components */
    public boolean canStackWith(class_1799 other) {
        return !method_7960() && !other.method_7960() && item == other.item && components.equals(other.components);
    }

    /** getName: the custom name, else the item id */
    public class_2561 method_7964() {
        class_2561 custom = method_57824(class_9334.field_49631);
        // Minecraft falls back to the item's translated name; this stub shows the registry id as
        // literal text.
        return custom != null ? custom : class_2561.method_43470(String.valueOf(method_7909()));
    }

    @Override
    public String toString() { return method_7947() + " " + method_7909(); }
}
