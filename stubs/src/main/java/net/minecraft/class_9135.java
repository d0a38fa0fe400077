// Stand-in for Minecraft's PacketCodecs: the codecs the project uses.
package net.minecraft;

public final class class_9135 {
    /** BOOL */
    public static final class_9139<class_2540, Boolean> field_48547 =
        class_9139.method_56437(class_2540::method_52964, class_2540::readBoolean);

    private class_9135() {
    }
}
