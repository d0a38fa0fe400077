// Stand-in for Minecraft's ItemUsageContext: who uses an item.
package net.minecraft;

public class class_1838 {
    private final class_1657 player;

    public class_1838(class_1657 player) {
        this.player = player;
    }

    /** getPlayerYaw */
    public float method_8044() { return player != null ? player.method_36454() : 0.0F; }
}
