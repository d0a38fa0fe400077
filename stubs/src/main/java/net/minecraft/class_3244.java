// Stand-in for Minecraft's ServerPlayNetworkHandler.
package net.minecraft;

import standin.Connection;

public class class_3244 extends class_8609 {
    /** player */
    public final class_3222 field_14140;

    public class_3244(class_3222 player) {
        this.field_14140 = player;
    }

    @Override
    protected void deliver(class_2596<?> packet) {
        // No network: passes the packet to Connection.toClient.
        Connection.toClient(field_14140, packet);
    }
}
