// Stand-in for Minecraft's ShaderProgram.
package net.minecraft;

public final class class_5944 {
}
