// Stand-in for Minecraft's AbstractTexture; GL filtering is not stood in.
package net.minecraft;

public abstract class class_1044 {
    /** setFilter */
    public void method_4527(boolean bilinear, boolean mipmap) {
    }
}
