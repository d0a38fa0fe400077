// Stand-in for Minecraft's ScreenHandler.
package net.minecraft;

public class class_1703 {
    /** sendContentUpdates: the stand-in's client reads the server inventory directly */
    public void method_7623() {
    }
}
