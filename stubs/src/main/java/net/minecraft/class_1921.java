// Stand-in for Minecraft's RenderLayer: a named layer, with the texture it draws with.
package net.minecraft;

import java.util.Objects;

public final class class_1921 {
    private final String name;
    private final class_2960 texture;

    private class_1921(String name, class_2960 texture) {
        this.name = name;
        this.texture = texture;
    }

    /** getEntityCutoutNoCull */
    public static class_1921 method_23578(class_2960 texture) { return new class_1921("entity_cutout_no_cull", texture); }

    /** getLines */
    public static class_1921 method_23594() { return new class_1921("lines", null); }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_1921 l && l.name.equals(name) && Objects.equals(l.texture, texture);
    }

    @Override
    public int hashCode() { return Objects.hash(name, texture); }

    @Override
    public String toString() { return texture == null ? name : name + " " + texture; }
}
