// Stand-in for Minecraft's NbtCompound: named values.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Unlike Minecraft's, UUIDs are kept as objects, not int arrays, and copyFrom replaces nested
 * compounds instead of merging copies.
 */
public class class_2487 {
    private final Map<String, Object> entries = new LinkedHashMap<>();

    /** contains */
    public boolean method_10545(String key) { return entries.containsKey(key); }

    /** getString: "" when missing or not a string */
    public String method_10558(String key) { return entries.get(key) instanceof String s ? s : ""; }

    /** putString */
    public void method_10582(String key, String value) { entries.put(key, value); }

    /** containsUuid */
    public boolean method_25928(String key) { return entries.get(key) instanceof UUID; }

    /** getUuid */
    public UUID method_25926(String key) { return (UUID) entries.get(key); }

    /** putUuid */
    public void method_25927(String key, UUID value) { entries.put(key, value); }

    public void copyFrom(class_2487 other) { entries.putAll(other.entries); }

    @Override
    public String toString() { return entries.toString(); }
}
