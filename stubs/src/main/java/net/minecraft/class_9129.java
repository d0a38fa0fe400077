// Stand-in for Minecraft's RegistryByteBuf: a PacketByteBuf made with the registries (which no
// codec here reads).
package net.minecraft;

import io.netty.buffer.ByteBuf;

public class class_9129 extends class_2540 {
    public class_9129(ByteBuf buf, class_5455 registries) {
        super(buf);
    }
}
