// Stand-in for Minecraft's RenderLayer: the entity layer of a texture, and the lines layer.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class class_1921 {
    private static final Map<class_2960, class_1921> ENTITY = new ConcurrentHashMap<>();
    private static final class_1921 LINES = new class_1921(null);
    private final class_2960 texture;

    private class_1921(class_2960 texture) {
        this.texture = texture;
    }

    /** The texture drawn with; null for lines. */
    public class_2960 texture() { return texture; }

    /** getEntityCutoutNoCull */
    public static class_1921 method_23578(class_2960 texture) { return ENTITY.computeIfAbsent(texture, class_1921::new); }

    /** getLines */
    public static class_1921 method_23594() { return LINES; }
}
