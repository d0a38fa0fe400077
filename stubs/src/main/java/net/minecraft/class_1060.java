// Stand-in for Minecraft's TextureManager: textures by id; an unknown id is a texture read from the
// resources when drawn.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_1060 {
    private final Map<class_2960, class_1044> textures = new ConcurrentHashMap<>();

    /** registerTexture */
    public void method_4616(class_2960 id, class_1044 texture) { textures.put(id, texture); }

    /** getTexture */
    public class_1044 method_4619(class_2960 id) { return textures.computeIfAbsent(id, i -> new class_1044() { }); }
}
