package dex.utils.client;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_5250;

/**
 * Pre-processes an incoming chat message so player names shown as a nickname carry their real
 * name in a hover tooltip.
 */
@Environment(EnvType.CLIENT)
public final class ChatNameHover {

    private ChatNameHover() {}

    /** Annotates every nickname fragment in {@code message} with a hover tooltip showing the real name. */
    public static class_2561 apply(class_2561 message) {
        if (message == null) return message;
        try {
            List<PlayerNames.Entry> players = PlayerNames.online();
            if (players.isEmpty()) return message;
            return transform(message, players);
        } catch (Exception ignored) {
            return message;
        }
    }

    // A node whose text is a nickname (and has no hover yet) is copied with a hover event added;
    // otherwise the node is rebuilt with its siblings transformed recursively.
    private static class_2561 transform(class_2561 node, List<PlayerNames.Entry> players) {
        String real = PlayerNames.realFor(node.getString(), players);
        // An existing hover is left alone so that tooltips supplied by the server are not
        // overwritten.
        if (real != null && node.method_10866().method_10969() == null) {
            // Copying keeps the original node unchanged; the copy keeps its siblings, which are
            // therefore not searched further once the node itself matches.
            return node.method_27661().method_27694(s -> s.method_10949(
                    new class_2568(class_2568.class_5247.field_24342, class_2561.method_43470(real))));
        }
        List<class_2561> siblings = node.method_10855();
        // A leaf that is not a nickname is returned as the same instance, without a copy.
        if (siblings.isEmpty()) return node;
        // Rebuilding from the same content and style keeps the node's own text as it was; only its
        // siblings can change.
        class_5250 rebuilt = class_5250.method_43477(node.method_10851()).method_10862(node.method_10866());
        for (class_2561 sibling : siblings) rebuilt.method_10852(transform(sibling, players));
        return rebuilt;
    }
}
