// Stand-in for Minecraft's ClientWorld: the local client's copy of the world.
package net.minecraft;

public class class_638 extends class_1937 {
    public class_638() {
        field_9236 = true;
    }

    /** getServer: none on the client */
    @Override
    public net.minecraft.server.MinecraftServer method_8503() { return null; }
}
