// Stand-in for Minecraft's TranslatableTextContent: a translation key and its arguments.
package net.minecraft;

public record class_2588(String key, Object[] args) implements class_7417 {
    /** getKey */
    public String method_11022() { return key; }
}
