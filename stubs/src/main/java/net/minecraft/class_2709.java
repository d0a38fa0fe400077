// Stand-in for Minecraft's PositionFlag (relative teleport axes).
package net.minecraft;

public enum class_2709 { X, Y, Z, Y_ROT, X_ROT }
