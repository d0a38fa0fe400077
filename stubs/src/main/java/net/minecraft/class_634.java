// Stand-in for Minecraft's ClientPlayNetworkHandler: the local client's connection to its player
// on the server; a chat command goes there as that player's command.
package net.minecraft;

import standin.Console;

public class class_634 {
    private final class_3222 player;

    public class_634(class_3222 player) {
        this.player = player;
    }

    /** sendChatCommand */
    public void method_45730(String command) {
        Console.print("[C2S " + player.method_7334().getName() + "] chat_command " + command);
        player.server().method_3734().method_44252(player.method_5671(), command);
    }
}
