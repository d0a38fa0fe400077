// Stand-in for Minecraft's EntityArgumentType: here a player's name (no @ selectors).
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Reads a bare name, not Minecraft's selectors or UUIDs, and looks the player up by that name only
 * when it is fetched.
 */
public class class_2186 implements ArgumentType<String> {
    /** player */
    public static class_2186 method_9305() { return new class_2186(); }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        String name = reader.readUnquotedString();
        if (name.isEmpty()) throw CommandSyntaxException.of("Invalid name or UUID");
        return name;
    }

    /** getPlayer */
    public static class_3222 method_9315(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        class_3222 player = context.getSource().method_9211().method_3760().method_14566(context.getArgument(name, String.class));
        if (player == null) throw CommandSyntaxException.of("No player was found");
        return player;
    }
}
