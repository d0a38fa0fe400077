// Stand-in for Minecraft's TextureManager: registered textures by id; a texture asked for and not
// registered is loaded from the resources (a missing file is logged, as the game does).
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_1060 {
    private final Map<class_2960, class_1044> textures = new ConcurrentHashMap<>();

    /** registerTexture */
    public void method_4616(class_2960 id, class_1044 texture) { textures.put(id, texture); }

    /** getTexture */
    public class_1044 method_4619(class_2960 id) {
        return textures.computeIfAbsent(id, i -> {
            if (class_310.method_1551().method_1478().method_14486(i).isEmpty()) {
                org.slf4j.LoggerFactory.getLogger("minecraft").warn("Failed to load texture: {}", i);
            }
            return new class_1044();
        });
    }
}
