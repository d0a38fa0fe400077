/*
 * Defines the atlascore:party_cosmetic payload, which pairs a cosmetic id with a list of party
 * slots, each made of two flags and four strings. Its codec writes and reads the buffer by hand:
 * the id, then a count, then six fields per slot. Encoder and decoder must keep that field order
 * in step.
 */
package dex.utils.net;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record PartyCosmeticPayload(
        String cosmeticId,
        List<Slot> slots
) implements class_8710 {

    public static final class_8710.class_9154<PartyCosmeticPayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("atlascore", "party_cosmetic"));

    /**
     * The decoder builds each Slot positionally, so reordering these components changes which wire
     * field lands in which component unless the reads are reordered too.
     */
    public record Slot(
            boolean occupied,
            String species,
            String form,
            String nickname,
            boolean compatible,
            String currentCosmetic
    ) {}

    public static final class_9139<class_9129, PartyCosmeticPayload> CODEC =
            class_9139.method_56437(
                    (buf, p) -> {
                        buf.method_10814(p.cosmeticId);
                        // The count is written before the entries so the decoder knows how many
                        // six-field groups follow.
                        buf.method_10804(p.slots.size());
                        for (Slot s : p.slots) {
                            buf.method_52964(s.occupied());
                            buf.method_10814(s.species());
                            buf.method_10814(s.form());
                            buf.method_10814(s.nickname());
                            buf.method_52964(s.compatible());
                            buf.method_10814(s.currentCosmetic());
                        }
                    },
                    buf -> {
                        String cosmeticId = buf.method_19772();
                        int size = buf.method_10816();
                        // The initial capacity is capped by the remaining readable bytes. A count
                        // of 6 with 200 bytes left gives capacity 6, and a count of 1000000 with
                        // 50 bytes left gives capacity 50. The loop still runs size times either
                        // way.
                        List<Slot> slots = new ArrayList<>(Math.min(size, buf.readableBytes()));
                        for (int i = 0; i < size; i++) {
                            // Arguments are evaluated left to right, matching the write order:
                            // occupied, species, form, nickname, compatible, currentCosmetic.
                            slots.add(new Slot(
                                    buf.readBoolean(),
                                    buf.method_19772(),
                                    buf.method_19772(),
                                    buf.method_19772(),
                                    buf.readBoolean(),
                                    buf.method_19772()
                            ));
                        }
                        return new PartyCosmeticPayload(cosmeticId, slots);
                    }
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
