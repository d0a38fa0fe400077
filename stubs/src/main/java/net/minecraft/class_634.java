// Stand-in for Minecraft's ClientPlayNetworkHandler: the local client's connection to its player
// on the server; a chat command goes there as that player's command.
package net.minecraft;

import standin.Console;

public class class_634 {
    private final class_3222 player;

    public class_634(class_3222 player) {
        this.player = player;
    }

    /** getPlayerList: the players on the server, with the names its tab list shows */
    public java.util.Collection<class_640> method_2880() {
        return player.server().method_3760().method_14571().stream().map(p -> new class_640(p.method_7334(), p.playerListName)).toList();
    }

    /** sendChatCommand */
    public void method_45730(String command) {
        // Here the command runs on the server at once; Minecraft sends a packet.
        Console.print("[C2S " + player.method_7334().getName() + "] chat_command " + command);
        player.server().method_3734().method_44252(player.method_5671(), command);
    }
}
