// Stand-in for Minecraft's BlockColors: no block has a color provider here, so every block is
// untinted (-1).
package net.minecraft;

public class class_324 {
    /** getColor */
    public int method_1697(class_2680 state, class_1920 world, class_2338 pos, int tintIndex) { return -1; }
}
