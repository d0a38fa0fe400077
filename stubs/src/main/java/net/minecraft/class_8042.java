// Stand-in for Minecraft's BundleS2CPacket: the play packets that start tracking an entity.
package net.minecraft;

public class class_8042 extends class_8038<class_2602> {
    public class_8042(Iterable<class_2596<? super class_2602>> packets) {
        super(packets);
    }
}
