// Stand-in for Minecraft's StateManager: the properties of an owner and one state for each mix of
// their values.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates states lazily on request and caches them by value map; Minecraft builds them all at
 * once.
 */
public class class_2689<O, S> {
    private final O owner;
    private final List<class_2769<?>> properties;
    private final Factory<O, S> factory;
    private final Map<Map<class_2769<?>, Comparable<?>>, S> states = new HashMap<>();

    private class_2689(O owner, List<class_2769<?>> properties, Factory<O, S> factory) {
        this.owner = owner;
        this.properties = properties;
        this.factory = factory;
    }

    synchronized S state(Map<class_2769<?>, Comparable<?>> values) {
        return states.computeIfAbsent(values, v -> factory.create(owner, v, this));
    }

    /** getDefaultState: each property at its first value */
    public S method_11664() {
        Map<class_2769<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (class_2769<?> p : properties) values.put(p, p.values().get(0));
        return state(values);
    }

    @FunctionalInterface
    public interface Factory<O, S> {
        S create(O owner, Map<class_2769<?>, Comparable<?>> values, class_2689<O, S> manager);
    }

    /** StateManager.Builder */
    public static class class_2690<O, S> {
        private final O owner;
        private final List<class_2769<?>> properties = new ArrayList<>();

        public class_2690(O owner) {
            this.owner = owner;
        }

        /** add */
        public class_2690<O, S> method_11667(class_2769<?>... added) {
            // No check on names, duplicates or value counts, which Minecraft's builder rejects.
            Collections.addAll(properties, added);
            return this;
        }

        public class_2689<O, S> build(Factory<O, S> factory) { return new class_2689<>(owner, List.copyOf(properties), factory); }
    }
}
