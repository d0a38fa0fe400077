// Stand-in for blaze3d's RenderSystem: GL state, which does nothing here, but for the shader
// textures, which the BufferRenderer stand-in names in what it records.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;
import net.minecraft.class_2960;
import net.minecraft.class_5944;

public final class RenderSystem {
    private static final class_2960[] SHADER_TEXTURES = new class_2960[12];

    private RenderSystem() {
    }

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void enableCull() {
    }

    public static void disableCull() {
    }

    public static void setShader(Supplier<class_5944> program) {
    }

    public static void setShaderTexture(int unit, class_2960 texture) {
        SHADER_TEXTURES[unit] = texture;
    }

    public static class_2960 getShaderTexture(int unit) { return SHADER_TEXTURES[unit]; }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
    }

    /**
     * Runs as is; Minecraft switches Fabulous graphics to Fancy during the call.
     */
    public static void runAsFancy(Runnable runnable) { runnable.run(); }
}
