// Stand-in for Minecraft's Perspective.
package net.minecraft;

public enum class_5498 {
    FIRST_PERSON,
    /** THIRD_PERSON_BACK */
    field_26665
}
