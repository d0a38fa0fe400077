// Stand-in for Minecraft's EquipmentSlot: the hands and the four armor slots (armor index 0 feet
// to 3 head).
package net.minecraft;

public enum class_1304 {
    MAINHAND(-1), OFFHAND(-1),
    /** FEET */
    field_6166(0),
    /** LEGS */
    field_6172(1),
    /** CHEST */
    field_6174(2),
    /** HEAD */
    field_6169(3);

    public final int armorIndex;

    class_1304(int armorIndex) {
        this.armorIndex = armorIndex;
    }
}
