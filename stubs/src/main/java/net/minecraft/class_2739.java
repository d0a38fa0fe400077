// Stand-in for Minecraft's EntityTrackerUpdateS2CPacket: an entity's changed data.
package net.minecraft;

import java.util.List;

/**
 * Prints a readable line with bytes as hex, where the real packet record keeps the default record
 * toString.
 */
public record class_2739(int comp_1127, List<class_2945.class_7834<?>> comp_1128) implements class_2596<Object> {
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("entity_data id=" + comp_1127);
        for (class_2945.class_7834<?> e : comp_1128) {
            Object v = e.comp_1117();
            sb.append(' ').append(e.comp_1115()).append('=')
                .append(v instanceof Byte b ? String.format("0x%02x", b) : v instanceof class_2561 t ? t.getString() : v);
        }
        return sb.toString();
    }
}
