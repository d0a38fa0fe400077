/*
 * Holds the party cosmetic slot list most recently received, as one static volatile reference so
 * that other threads read the newest list. set swaps the whole list in, treating null as empty,
 * and clear restores an empty list.
 */
package dex.utils.client.cosmetic;

import dex.utils.net.PartyCosmeticPayload;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** snapshot of the party cosmetic slots last received. */
@Environment(EnvType.CLIENT)
public final class PartyState {

    private static volatile List<PartyCosmeticPayload.Slot> slots = List.of();

    private PartyState() {}

    public static void set(List<PartyCosmeticPayload.Slot> slots) {
        PartyState.slots = slots == null ? List.of() : slots;
    }

    public static List<PartyCosmeticPayload.Slot> slots() {
        return slots;
    }

    public static void clear() {
        slots = List.of();
    }
}
