// Stand-in for Minecraft's PacketCodecs: the codecs the project uses.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class class_9135 {
    /** BOOL */
    public static final class_9139<class_2540, Boolean> field_48547 =
        class_9139.method_56437(class_2540::method_52964, class_2540::readBoolean);
    /** INTEGER */
    public static final class_9139<ByteBuf, Integer> field_49675 = class_9139.method_56437(ByteBuf::writeInt, ByteBuf::readInt);
    /** VAR_INT: the int's 32 bits, unsigned, 7 bits a byte */
    public static final class_9139<ByteBuf, Integer> field_48550 =
        class_9139.method_56437((buf, v) -> writeVarLong(buf, v & 0xFFFFFFFFL), buf -> (int) readVarLong(buf));
    /** VAR_LONG */
    public static final class_9139<ByteBuf, Long> field_48551 = class_9139.method_56437(class_9135::writeVarLong, class_9135::readVarLong);
    /** STRING */
    public static final class_9139<ByteBuf, String> field_48554 = method_56364(32767);

    private class_9135() {
    }

    private static void writeVarLong(ByteBuf buf, long v) {
        while ((v & ~0x7FL) != 0) {
            buf.writeByte((int) (v & 0x7F) | 0x80);
            v >>>= 7;
        }
        buf.writeByte((int) v);
    }

    /**
     * field_48550 reads through this loop and casts the result to int, so it accepts VarInts
     * longer than five bytes, where Minecraft's VarInt reader throws.
     */
    private static long readVarLong(ByteBuf buf) {
        long v = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = buf.readByte();
            v |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
            if (shift > 63) throw new IllegalStateException("VarLong too big");
        }
    }

    /** string(maxLength): UTF-8 with a VarInt byte count; longer strings fail either way */
    public static class_9139<ByteBuf, String> method_56364(int max) {
        return class_9139.method_56437((buf, s) -> {
            // Length failures here throw IllegalStateException, while Minecraft's string codec
            // throws Netty's EncoderException when writing and DecoderException when reading.
            if (s.length() > max) throw new IllegalStateException("String too big (was " + s.length() + " characters, max " + max + ")");
            byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
            field_48550.encode(buf, bytes.length);
            buf.writeBytes(bytes);
        }, buf -> {
            int n = field_48550.decode(buf);
            if (n > max * 3) throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + n + " > " + max * 3 + ")");
            String s = buf.readCharSequence(n, StandardCharsets.UTF_8).toString();
            if (s.length() > max) throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + max + ")");
            return s;
        });
    }

    /** toList: a VarInt count, then each element */
    public static <B extends ByteBuf, V> class_9139.class_9140<B, V, List<V>> method_56363() {
        return codec -> class_9139.method_56437((buf, list) -> {
            field_48550.encode(buf, list.size());
            for (V v : list) codec.encode(buf, v);
        }, buf -> {
            int n = field_48550.decode(buf);
            List<V> list = new ArrayList<>(Math.min(n, 65536));
            for (int i = 0; i < n; i++) list.add(codec.decode(buf));
            return list;
        });
    }
}
