// Stand-in for Minecraft's PlayerListEntry: a player in the tab list, with the display name the
// server gives it (null: the plain name).
package net.minecraft;

import com.mojang.authlib.GameProfile;

public record class_640(GameProfile method_2966, class_2561 method_2971) {
}
