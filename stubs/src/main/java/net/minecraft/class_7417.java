// Stand-in for Minecraft's TextContent: a text's own part, a literal string or a translation.
package net.minecraft;

public interface class_7417 {
    /** A literal string. */
    record Literal(String text) implements class_7417 {
    }
}
