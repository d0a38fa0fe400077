// Stand-in for Minecraft's BundlePacket: packets that reach the client together.
package net.minecraft;

public abstract class class_8038<T> implements class_2596<T> {
    /** packets */
    private final Iterable<class_2596<? super T>> field_41876;

    protected class_8038(Iterable<class_2596<? super T>> packets) {
        this.field_41876 = packets;
    }

    /** getPackets */
    public Iterable<class_2596<? super T>> method_48324() { return field_41876; }
}
