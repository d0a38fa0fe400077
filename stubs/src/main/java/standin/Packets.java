// Part of the stand-in launcher: the vanilla packets the host sends that have no class of the
// project's own to stand for, each printed with its main fields.
package standin;

import java.util.UUID;
import net.minecraft.class_1259;
import net.minecraft.class_1297;
import net.minecraft.class_2561;
import net.minecraft.class_2596;
import net.minecraft.class_3414;
import net.minecraft.class_3419;

public final class Packets {
    private Packets() {
    }

    /** A chat line: the text, then its hover texts and click commands in brackets. */
    public static String chat(class_2561 text) {
        StringBuilder extra = new StringBuilder();
        collect(text, extra);
        return text.getString() + extra;
    }

    private static void collect(class_2561 text, StringBuilder out) {
        var style = text.method_10866();
        if (style.method_10969() != null) {
            class_2561 hover = style.method_10969().getValue(net.minecraft.class_2568.class_5247.field_24342);
            if (hover != null) out.append(" {hover: ").append(hover.getString()).append('}');
        }
        if (style.getClickEvent() != null) out.append(" {click: ").append(style.getClickEvent().getValue()).append('}');
        for (class_2561 s : text.method_10855()) collect(s, out);
    }

    /**
     * Unlike the vanilla spawn and position packets, which copy the entity's id and coordinates
     * when they are built, these records keep the live entity, so toString shows where it is when
     * printed, not when sent.
     */
    public record EntitySpawn(class_1297 entity) implements class_2596<Object> {
        @Override
        public String toString() {
            return String.format("entity_spawn id=%d type=%s uuid=%s at %.1f %.1f %.1f %s", entity.method_5628(), entity.getType(),
                entity.method_5667(), entity.method_23317(), entity.method_23318(), entity.method_23321(), entity);
        }
    }

    public record EntityPosition(class_1297 entity) implements class_2596<Object> {
        @Override
        public String toString() {
            return String.format("entity_position id=%d at %.2f %.2f %.2f", entity.method_5628(),
                entity.method_23317(), entity.method_23318(), entity.method_23321());
        }
    }

    public record EntitiesDestroy(int id) implements class_2596<Object> {
        @Override
        public String toString() { return "entities_destroy id=" + id; }
    }

    public record PlayerPosition(double x, double y, double z, float yaw, float pitch) implements class_2596<Object> {
        @Override
        public String toString() { return String.format("player_position %.2f %.2f %.2f yaw=%.1f", x, y, z, yaw); }
    }

    public record ActionBar(class_2561 text) implements class_2596<Object> {
        @Override
        public String toString() { return "action_bar " + text.getString(); }
    }

    public record Sound(class_3414 sound, class_3419 category, float volume, float pitch) implements class_2596<Object> {
        @Override
        public String toString() { return String.format("sound %s volume=%.2f pitch=%.2f", sound, volume, pitch); }
    }

    public record BlockUpdate(net.minecraft.class_2338 pos, net.minecraft.class_2680 state) implements class_2596<Object> {
        @Override
        public String toString() { return "block_update at " + pos + " " + (state == null ? "air" : state.method_26204()); }
    }

    /**
     * The vanilla slot packet keeps a copy of the stack, but this record holds the stack itself,
     * so later changes to it show up when the packet is printed.
     */
    public record InventorySlot(int slot, net.minecraft.class_1799 stack) implements class_2596<Object> {
        @Override
        public String toString() { return "inventory_slot " + slot + " = " + (stack.method_7960() ? "empty" : stack); }
    }

    public record BossBar(UUID id, String action, class_1259 bar) implements class_2596<Object> {
        @Override
        public String toString() {
            return String.format("boss_bar %s %s \"%s\" %.2f", action, id.toString().substring(0, 8), bar.name().getString(), bar.percent());
        }
    }

    /** The server's answer to a player's Tab in chat. */
    public record CommandSuggestions(java.util.List<String> texts) implements class_2596<Object> {
        @Override
        public String toString() { return "command_suggestions " + String.join(" ", texts); }
    }
}
