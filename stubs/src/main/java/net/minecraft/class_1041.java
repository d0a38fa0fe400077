// Stand-in for Minecraft's Window: there is no native window; its handle is a plain number.
package net.minecraft;

public class class_1041 {
    /** getHandle */
    public long method_4490() { return 1L; }
}
