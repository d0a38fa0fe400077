// Stand-in for Minecraft's VertexConsumerProvider. Its Immediate records the vertices drawn into each
// render layer; draw() turns them into lines "<n> quads <texture> around x,y,z" (or "<n> lines around
// x,y,z"), around the vertices' mean.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);

    /** VertexConsumerProvider.Immediate */
    class class_4598 implements class_4597 {
        private final Map<class_1921, List<Vector3f>> pending = new LinkedHashMap<>();
        /** What draw() has drawn, until taken. */
        private final List<String> drawn = new ArrayList<>();

        @Override
        public class_4588 getBuffer(class_1921 layer) {
            List<Vector3f> vertices = pending.computeIfAbsent(layer, l -> new ArrayList<>());
            return new class_4588() {
                @Override
                public class_4588 method_22918(Matrix4f matrix, float x, float y, float z) {
                    vertices.add(matrix.transformPosition(x, y, z, new Vector3f()));
                    return this;
                }
            };
        }

        /** draw */
        public void method_22993() {
            pending.forEach((layer, v) -> {
                if (v.isEmpty()) return;
                Vector3f c = new Vector3f();
                v.forEach(c::add);
                c.div(v.size());
                drawn.add(String.format("%s around %.2f,%.2f,%.2f", layer.texture() == null ? v.size() / 2 + " lines"
                    : v.size() / 4 + " quads " + layer.texture(), c.x, c.y, c.z));
            });
            pending.clear();
        }

        /** Draws what is pending and hands over everything drawn since the last take. */
        public List<String> take() {
            method_22993();
            List<String> out = new ArrayList<>(drawn);
            drawn.clear();
            return out;
        }
    }
}
