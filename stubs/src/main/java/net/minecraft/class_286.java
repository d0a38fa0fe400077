// Stand-in for Minecraft's BufferRenderer: a built buffer is recorded into the open screen's record,
// one line a draw, in the DrawContext stand-in's formats: a textured draw as the texture last set
// by RenderSystem.setShaderTexture, any other as a fill of its colour.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;
import java.util.List;

public final class class_286 {
    /** Where draws go while a screen is drawn; null otherwise. */
    public static List<String> record;

    private class_286() {
    }

    /** drawWithGlobalProgram */
    public static void method_43433(class_9801 buffer) {
        // With no record open the draw is dropped; Minecraft always draws the buffer.
        if (record == null) return;
        String bounds = buffer.x1() + "," + buffer.y1() + " to " + buffer.x2() + "," + buffer.y2();
        record.add(buffer.textured() ? "texture " + bounds + " " + RenderSystem.getShaderTexture(0)
                : String.format("fill %s #%08x", bounds, buffer.color()));
    }
}
