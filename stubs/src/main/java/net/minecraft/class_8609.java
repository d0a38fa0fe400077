// Stand-in for Minecraft's ServerCommonNetworkHandler: packets to one client; the stand-in's
// connection prints each one as [S2C <player>] and hands it to the client side.
package net.minecraft;

public abstract class class_8609 {
    /** sendPacket */
    public void method_14364(class_2596<?> packet) {
        method_52391(packet, null);
    }

    /** send(packet, callbacks) */
    public void method_52391(class_2596<?> packet, class_7648 callbacks) {
        // Callbacks are ignored here.
        deliver(packet);
    }

    protected abstract void deliver(class_2596<?> packet);
}
