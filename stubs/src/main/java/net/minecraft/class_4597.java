// Stand-in for Minecraft's VertexConsumerProvider; its Immediate keeps a buffer per render layer
// and, when drawn, records each layer's quads.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);

    /** VertexConsumerProvider.Immediate */
    class class_4598 implements class_4597 {
        private final Map<class_1921, class_287> pending = new LinkedHashMap<>();
        /** What each draw drew: "<quads> quads <layer>". */
        public final List<String> drawn = new ArrayList<>();

        @Override
        public class_4588 getBuffer(class_1921 layer) { return pending.computeIfAbsent(layer, l -> new class_287()); }

        /** draw */
        public void method_22993() {
            pending.forEach((layer, buffer) -> drawn.add(buffer.vertices.size() / 4 + " quads " + layer));
            pending.clear();
        }
    }
}
