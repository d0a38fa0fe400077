// Stand-in for Minecraft's BuiltBuffer: a finished buffer, ready for GL.
package net.minecraft;

public final class class_9801 {
}
