// Stand-in for Minecraft's PacketByteBuf: a netty buffer (over the one it is given).
package net.minecraft;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;

/**
 * Unlike Minecraft's, strings have no length limit.
 */
@SuppressWarnings("deprecation")
public class class_2540 extends io.netty.buffer.DuplicatedByteBuf {
    private final ByteBuf buf;

    public class_2540(ByteBuf buf) {
        super(buf);
        this.buf = this;
    }

    public ByteBuf buf() { return buf; }

    /** writeVarInt */
    public class_2540 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
        return this;
    }

    /** readVarInt */
    public int method_10816() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
            // A sixth byte is still read, and ends the value if its top bit is clear; Minecraft
            // throws rather than read past five.
            if (shift > 28) throw new IllegalStateException("VarInt too big");
        }
    }

    /** writeString */
    public class_2540 method_10814(String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        method_10804(bytes.length);
        buf.writeBytes(bytes);
        return this;
    }

    /** readString */
    public String method_19772() {
        byte[] bytes = new byte[method_10816()];
        buf.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** writeBoolean */
    public class_2540 method_52964(boolean b) {
        buf.writeBoolean(b);
        return this;
    }
}
