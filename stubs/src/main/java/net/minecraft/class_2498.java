// Stand-in for Minecraft's BlockSoundGroup: the groups the project uses.
package net.minecraft;

public class class_2498 {
    /** WOOL */
    public static final class_2498 field_11543 = new class_2498();
}
