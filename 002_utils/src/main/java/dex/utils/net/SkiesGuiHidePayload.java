/*
 * Defines the atlascore:skiesgui_hide payload, which carries two string lists, titles and fonts.
 * Each list is encoded by its own codec of class_9135.field_48554 strings, titles first, and the
 * constructor receives them in the same order. Nothing here pairs the lists by index or requires
 * them to be the same length.
 */
package dex.utils.net;

import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record SkiesGuiHidePayload(
        List<String> titles,
        List<String> fonts
) implements class_8710 {

    public static final class_8710.class_9154<SkiesGuiHidePayload> ID =
            new class_8710.class_9154<>(class_2960.method_60655("atlascore", "skiesgui_hide"));

    public static final class_9139<class_9129, SkiesGuiHidePayload> CODEC =
            class_9139.method_56435(
                    class_9135.field_48554.method_56433(class_9135.method_56363()), SkiesGuiHidePayload::titles,
                    class_9135.field_48554.method_56433(class_9135.method_56363()), SkiesGuiHidePayload::fonts,
                    SkiesGuiHidePayload::new
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
