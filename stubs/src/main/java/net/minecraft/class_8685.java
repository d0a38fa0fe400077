// Stand-in for Minecraft's SkinTextures: a skin texture and its arm model.
package net.minecraft;

public record class_8685(class_2960 comp_1626, class_7920 comp_1629) {
    /** SkinTextures.Model */
    public enum class_7920 {
        WIDE,
        /** SLIM */
        field_41122
    }
}
