// Stand-in for Minecraft's ClientPlayerEntity: the local client's player, under its server id,
// with the movement keys it holds.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 extends class_742 {
    /** input */
    public final class_744 field_3913 = new class_744();

    public class_746(class_638 world, GameProfile profile, int id) {
        super(world, profile, id);
    }
}
