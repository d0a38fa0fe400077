// Stand-in for Brigadier's StringReader: a cursor over the command line.
package com.mojang.brigadier;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() { return string; }
    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public boolean canRead() { return cursor < string.length(); }
    public char peek() { return string.charAt(cursor); }
    public void skip() { cursor++; }
    public String getRemaining() { return string.substring(cursor); }

    /** Reads up to the next space. */
    public String readUnquotedString() {
        // Stops only at a space, unlike Brigadier's limited unquoted character set.
        int start = cursor;
        while (canRead() && peek() != ' ') cursor++;
        return string.substring(start, cursor);
    }

    /** A word, or a double-quoted string. */
    public String readString() {
        if (!canRead() || peek() != '"') return readUnquotedString();
        skip();
        int start = cursor;
        while (canRead() && peek() != '"') cursor++;
        String s = string.substring(start, cursor);
        // An unclosed quote is accepted here; Brigadier throws.
        if (canRead()) skip();
        return s;
    }
}
