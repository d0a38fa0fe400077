// Stand-in for Minecraft's BuiltBuffer: a finished buffer, kept as its vertices' bounds in the
// window's scaled pixels, their colour and whether they carry texture coordinates.
package net.minecraft;

public record class_9801(int x1, int y1, int x2, int y2, int color, boolean textured) {
}
