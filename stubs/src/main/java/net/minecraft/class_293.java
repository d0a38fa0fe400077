// Stand-in for Minecraft's VertexFormat and its draw modes.
package net.minecraft;

public final class class_293 {
    /** VertexFormat.DrawMode */
    public enum class_5596 {
        /** TRIANGLES */
        field_27379,
        /** TRIANGLE_FAN */
        field_27381,
        /** QUADS */
        field_27382
    }
}
