// Stand-in for Minecraft's DataTracker: entity data by slot, with the slots changed since the
// last send. Slot 0 is the shared flag byte (0x20 invisible, 0x40 glowing), slot 2 the custom name.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class class_2945 {
    private final Map<Integer, Object> values = new TreeMap<>();
    private final Set<Integer> dirty = new LinkedHashSet<>();

    public class_2945() {
        values.put(0, (byte) 0);
    }

    public Object get(int slot) { return values.get(slot); }

    public void set(int slot, Object value) {
        if (java.util.Objects.equals(values.get(slot), value)) return;
        values.put(slot, value);
        dirty.add(slot);
    }

    public boolean isDirty() { return !dirty.isEmpty(); }

    /** getDirtyEntries: the changed slots, cleared */
    public List<class_7834<?>> takeDirty() {
        if (dirty.isEmpty()) return null;
        List<class_7834<?>> out = new ArrayList<>();
        for (int slot : dirty) out.add(entry(slot));
        dirty.clear();
        return out;
    }

    /** getChangedEntries: every slot changed from its default, or null */
    public List<class_7834<?>> method_46357() {
        // Unlike Minecraft, this lists every slot, defaults included, and never gives null.
        List<class_7834<?>> out = new ArrayList<>();
        for (int slot : values.keySet()) out.add(entry(slot));
        return out;
    }

    private class_7834<?> entry(int slot) {
        Object v = values.get(slot);
        return v instanceof Byte b ? new class_7834<>(slot, class_2943.field_13319, b) : new class_7834<>(slot, class_2943.OBJECT, v);
    }

    /** DataTracker.SerializedEntry(id, handler, value) */
    public record class_7834<T>(int comp_1115, class_2941<T> handler, T comp_1117) {
    }
}
