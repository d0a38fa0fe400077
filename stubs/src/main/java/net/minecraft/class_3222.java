// Stand-in for Minecraft's ServerPlayerEntity: a connected player; what the server sends it is
// printed as the launcher's console lines.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.Set;
import net.minecraft.server.MinecraftServer;
import standin.Packets;

public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    /** server */
    public final MinecraftServer field_13995;
    /** networkHandler */
    public class_3244 field_13987;
    /** The name the tab list shows: a nickname another server mod gave (null: the plain name). */
    public class_2561 playerListName;

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(world, profile);
        this.server = server;
        this.field_13995 = server;
        this.field_13987 = new class_3244(this);
    }

    public MinecraftServer server() { return server; }

    /** getServerWorld */
    public class_3218 method_51469() { return (class_3218) world; }

    /** sendMessage (CommandOutput) */
    public void method_43496(class_2561 message) {
        method_7353(message, false);
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        if (overlay) field_13987.method_14364(new Packets.ActionBar(message));
        else standin.Connection.chat(this, message);
    }

    @Override
    public void method_17356(class_3414 sound, class_3419 category, float volume, float pitch) {
        field_13987.method_14364(new Packets.Sound(sound, category, volume, pitch));
    }

    @Override
    public boolean method_48105(class_3218 world, double x, double y, double z, Set<class_2709> flags, float yaw, float pitch) {
        super.method_48105(world, x, y, z, flags, yaw, pitch);
        field_13987.method_14364(new Packets.PlayerPosition(x, y, z, yaw, pitch));
        return true;
    }

    @Override
    public class_2168 method_5671() {
        return new class_2168(this, this, server, server.permissionLevel(method_7334()), method_7334().getName());
    }
}
