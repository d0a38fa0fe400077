package dex.utils.client;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2960;

/**
 * Decides whether a GUI text should be hidden, based on configured title strings and font ids.
 */
@Environment(EnvType.CLIENT)
public final class SkiesGuiHide {

    private SkiesGuiHide() {}

    private static volatile Set<String> TITLES = Set.of();
    private static volatile Set<String> FONTS = Set.of();

    public static void set(List<String> titles) {
        // Each setter copies the list into a new set and replaces the old one, so later changes to
        // the caller's list have no effect here.
        TITLES = titles == null ? Set.of() : new HashSet<>(titles);
    }

    public static void setFonts(List<String> fonts) {
        FONTS = fonts == null ? Set.of() : new HashSet<>(fonts);
    }

    public static void clear() {
        TITLES = Set.of();
        FONTS = Set.of();
    }

    /** Should this text be hidden? Checks the font id first, then the title text. */
    public static boolean shouldHide(class_2561 text) {
        if (text == null) return false;
        if (!FONTS.isEmpty()) {
            class_2960 font = text.method_10866().method_27708();
            // Fonts are compared by the id's string form, namespace:path, so configured entries
            // must include the namespace.
            if (font != null && FONTS.contains(font.toString())) return true;
        }
        String s = text.getString();
        // Titles are trimmed before lookup, so stored titles must not have leading or trailing
        // spaces.
        return s != null && !TITLES.isEmpty() && TITLES.contains(s.trim());
    }
}
