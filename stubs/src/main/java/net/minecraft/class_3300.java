// Stand-in for Minecraft's ResourceManager: assets/<namespace>/<path> from the classpath.
package net.minecraft;

import java.util.Optional;

@FunctionalInterface
public interface class_3300 extends class_5912 {
    class_3300 CLASSPATH = id -> Optional.ofNullable(class_3300.class.getClassLoader()
        .getResource("assets/" + id.getNamespace() + "/" + id.method_12832())).map(class_3298::new);
}
