package dex.utils.client;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_640;

/**
 * Shared helpers for recognising online players in text and mapping a displayed nickname back
 * to the player's real name.
 */
@Environment(EnvType.CLIENT)
public final class PlayerNames {

    private PlayerNames() {}

    /** Real name paired with its formatted (nickname) display name. */
    @Environment(EnvType.CLIENT)
    public record Entry(String real, String display) {}

    /** Every online player the client knows about (real + display name, where known). */
    public static List<Entry> online() {
        class_310 mc = class_310.method_1551();
        class_634 handler = mc.method_1562();
        List<Entry> out = new ArrayList<>();
        // With no network handler, for example when not connected, the list is empty.
        if (handler == null) return out;
        for (class_640 e : handler.method_2880()) {
            String real = e.method_2966() != null ? e.method_2966().getName() : null;
            if (real == null || real.isEmpty()) continue;
            class_2561 dn = e.method_2971();
            // A player with no display name keeps its real name as the display, which realFor then
            // skips because it equals the real name.
            String display = dn != null ? dn.getString() : real;
            out.add(new Entry(real, display));
        }
        return out;
    }

    /**
     * If {@code candidate} is an online player shown under a different (nicknamed) name — either
     * the whole display string or its trailing name segment matches the candidate — returns the
     * real name. Returns null if it's not a nicknamed online player.
     */
    public static String realFor(String candidate, List<Entry> players) {
        if (candidate == null) return null;
        String c = candidate.trim();
        // Single-character candidates are rejected so that stray letters in chat are not taken for
        // names.
        if (c.length() < 2) return null;
        // A candidate equal to some player's real name is not a nickname, even if it also
        // matches another player's display.
        for (Entry p : players) if (c.equals(p.real())) return null;
        for (Entry p : players) {
            // Whole-display matches are checked on every player before any suffix match, so an
            // exact match always wins.
            if (p.display().trim().equals(c)) return p.real();
        }
        // Trailing segment: the candidate ends the display name and is preceded by a space or a
        // rank-prefix delimiter.
        for (Entry p : players) {
            String disp = p.display().trim();
            // The display must be strictly longer than the candidate, which makes sure there is a
            // character before the suffix.
            if (disp.length() <= c.length() || !disp.endsWith(c)) continue;
            char before = disp.charAt(disp.length() - c.length() - 1);
            // Example: display "[Mod] Ash" with candidate "Ash" has ' ' before the suffix, so it
            // matches; "Flash" ends with "Ash" but has 'l' before it, so it does not.
            if (before == ' ' || before == ']' || before == ')' || before == '>' || before == '|') return p.real();
        }
        return null;
    }
}
