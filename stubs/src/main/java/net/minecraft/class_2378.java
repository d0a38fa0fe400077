// Stand-in for Minecraft's Registry: values by identifier, in registration order.
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Unlike Minecraft's, this registry never freezes and has no default entry.
 */
public class class_2378<T> implements Iterable<T> {
    private final String name;
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new LinkedHashMap<>();
    private final Map<class_2960, java.util.Set<T>> tags = new java.util.concurrent.ConcurrentHashMap<>();

    public class_2378(String name) {
        this.name = name;
    }

    /** register(registry, id, value) */
    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
        if (registry.byId.containsKey(id)) throw new IllegalStateException("Duplicate " + registry.name + " id " + id);
        registry.byId.put(id, value);
        // Unlike Minecraft, a value already registered under another id is accepted, and getId
        // then gives the later id.
        registry.ids.put(value, id);
        return value;
    }

    /** get(id): null when unknown */
    public T method_10223(class_2960 id) { return byId.get(id); }

    /** containsId */
    public boolean method_10250(class_2960 id) { return byId.containsKey(id); }

    /** getId */
    public class_2960 method_10221(T value) { return ids.get(value); }

    public Collection<class_2960> ids() { return byId.keySet(); }

    /** The values with tag [id] (the stand-in's tag data). */
    public java.util.Set<T> tag(class_2960 id) { return tags.computeIfAbsent(id, k -> java.util.concurrent.ConcurrentHashMap.newKeySet()); }

    @Override
    public java.util.Iterator<T> iterator() { return byId.values().iterator(); }
}
