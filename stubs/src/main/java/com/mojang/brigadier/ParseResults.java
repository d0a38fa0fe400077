// Stand-in for Brigadier's ParseResults: the context built so far and what stopped the parse.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class ParseResults<S> {
    final CommandContext<S> context;
    final String input;
    final CommandSyntaxException error;

    ParseResults(CommandContext<S> context, String input, CommandSyntaxException error) {
        this.context = context;
        this.input = input;
        this.error = error;
    }

    public CommandContext<S> getContext() { return context; }
    public String getInput() { return input; }
}
