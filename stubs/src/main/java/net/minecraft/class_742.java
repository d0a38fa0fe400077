// Stand-in for Minecraft's AbstractClientPlayerEntity: a player as a client sees it (the local one
// or another), under the id the server gave it; every player wears the default wide skin.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_742 extends class_1657 {
    private static final class_8685 SKIN = new class_8685(class_2960.method_60656("textures/entity/player/wide/steve.png"), class_8685.class_7920.WIDE);

    public class_742(class_638 world, GameProfile profile, int id) {
        super(world, profile, id);
    }

    /** getSkinTextures */
    public class_8685 method_52814() { return SKIN; }
}
