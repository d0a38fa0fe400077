// Stand-in for Minecraft's PlayerListEntry: a player in the client's tab list.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_640 {
    private final GameProfile profile;
    private final class_2561 displayName;

    public class_640(GameProfile profile, class_2561 displayName) {
        this.profile = profile;
        this.displayName = displayName;
    }

    /** getProfile */
    public GameProfile method_2966() { return profile; }

    /** getDisplayName: null unless the server gave the player a tab-list name */
    public class_2561 method_2971() { return displayName; }
}
