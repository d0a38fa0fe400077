// Stand-in for Minecraft's MessageSignatureData (chat here is not signed).
package net.minecraft;

public final class class_7469 {
}
