/*
 * Custom payload under atlascore:icon_data carrying an icon id, its name, lore entries and a
 * base64 texture.
 */
package dex.utils.net;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record IconDataPayload(String iconId, String name, List<String> lore, String textureBase64) implements class_8710 {
    public static final class_8710.class_9154<IconDataPayload> ID =
            new class_8710.class_9154(class_2960.method_60655("atlascore", "icon_data"));

    /**
     * Only textureBase64 goes through this 1024 * 1024 = 1,048,576 character codec. The id, the
     * name and each lore entry use the default string codec.
     */
    private static final class_9139<ByteBuf, String> BIG =
            class_9135.method_56364(1024 * 1024);

    /**
     * A four-field tuple written and read in declaration order, with lore sent as a size-prefixed
     * string list.
     */
    public static final class_9139<class_9129, IconDataPayload> CODEC =
            class_9139.method_56905(
                    class_9135.field_48554, IconDataPayload::iconId,
                    class_9135.field_48554, IconDataPayload::name,
                    class_9135.field_48554.method_56433(class_9135.method_56363()), IconDataPayload::lore,
                    BIG, IconDataPayload::textureBase64,
                    IconDataPayload::new
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
