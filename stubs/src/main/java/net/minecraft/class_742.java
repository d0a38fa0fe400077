// Stand-in for Minecraft's AbstractClientPlayerEntity: a player on the client, with the default
// (Steve) skin.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_742 extends class_1657 {
    public class_742(class_638 world, GameProfile profile, int id) {
        super(world, profile, id);
    }

    /** getSkinTextures */
    public class_8685 method_52814() {
        return new class_8685(class_2960.method_60655("minecraft", "textures/entity/player/wide/steve.png"), class_8685.class_7920.WIDE);
    }
}
