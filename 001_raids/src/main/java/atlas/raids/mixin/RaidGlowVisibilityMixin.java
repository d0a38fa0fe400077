package atlas.raids.mixin;

import atlas.raids.raid.RaidInstance;
import atlas.raids.raid.RaidManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2739;
import net.minecraft.class_2943;
import net.minecraft.class_2945;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_8042;
import net.minecraft.class_8609;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Hides the glowing outline of raid entities from players who aren't raid participants.
 *
 * <p>Outgoing entity data packets sent to such players have the glowing bit cleared from the shared
 * flag byte of any entity tagged {@code atlasraids_raid_entity}, inside bundles too.</p>
 */
@Mixin(class_8609.class)
public abstract class RaidGlowVisibilityMixin {

    /** Data slot of the shared entity flag byte. */
    @Unique
    private static final int FLAGS_SLOT = 0;

    /** Glowing bit in the shared entity flag byte. */
    @Unique
    private static final byte GLOWING_BIT = 0x40;

    @ModifyVariable(
        method = "method_52391",
        at = @At("HEAD"),
        argsOnly = true
    )
    @SuppressWarnings("unchecked")
    private class_2596<?> atlasraids_hideRaidGlow(class_2596<?> packet) {
        // A bundle (an entity's spawn with its first data) has each of its packets rewritten.
        if (packet instanceof class_8042 bundle) {
            List<class_2596<? super class_2602>> parts = new ArrayList<>();
            for (class_2596<? super class_2602> part : bundle.method_48324()) {
                parts.add((class_2596<? super class_2602>) atlasraids_hideRaidGlow(part));
            }
            return new class_8042(parts);
        }
        // Only entity data packets sent through a player connection are rewritten.
        if (!(packet instanceof class_2739 data)) return packet;
        if (!((Object) this instanceof class_3244 listener)) return packet;
        class_3222 recipient = listener.field_14140;
        if (recipient == null) return packet;

        RaidInstance raid = RaidManager.INSTANCE.getCurrent();
        // No raid, or a participant: leave the packet untouched.
        if (raid == null || raid.isParticipant(recipient)) return packet;

        // Only entities carrying the raid tag are touched.
        class_1297 entity = recipient.method_51469().method_8469(data.comp_1127());
        if (entity == null || !entity.method_5752().contains("atlasraids_raid_entity")) return packet;

        List<class_2945.class_7834<?>> items = data.comp_1128();
        List<class_2945.class_7834<?>> out = null;
        // Only a glowing flag byte triggers a copy. For example, 0x60 becomes 0x20 while the other
        // bits stay set.
        for (int i = 0; i < items.size(); i++) {
            class_2945.class_7834<?> dv = items.get(i);
            if (dv.comp_1115() != FLAGS_SLOT || !(dv.comp_1117() instanceof Byte flags)) continue;
            if ((flags & GLOWING_BIT) == 0) continue;
            // The list is copied lazily, so the received list is never mutated, and a packet with
            // nothing to change is returned as the same object.
            if (out == null) out = new ArrayList<>(items);
            out.set(i, new class_2945.class_7834<>(FLAGS_SLOT, class_2943.field_13319, (byte) (flags & ~GLOWING_BIT)));
        }
        // A new packet is built so that other recipients of the original packet still see the
        // glow.
        return out == null ? packet : new class_2739(data.comp_1127(), out);
    }
}
