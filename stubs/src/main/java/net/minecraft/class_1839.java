// Stand-in for Minecraft's UseAction.
package net.minecraft;

public enum class_1839 {
    NONE,
    /** BLOCK */
    field_8949,
    /** SPEAR */
    field_8951
}
