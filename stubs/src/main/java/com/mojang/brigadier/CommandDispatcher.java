// Stand-in for Brigadier's CommandDispatcher: a tree of literal and argument nodes, parsed one
// space-separated token at a time (a greedy argument takes the rest), with requirements checked.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() { return root; }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.error != null) throw parse.error;
        Command<S> command = parse.context.getNode() == null ? null : parse.context.getNode().getCommand();
        if (command == null) throw CommandSyntaxException.of("Unknown or incomplete command: " + parse.input);
        return command.run(parse.context);
    }

    public ParseResults<S> parse(String input, S source) {
        StringReader reader = new StringReader(input);
        Map<String, Object> args = new LinkedHashMap<>();
        CommandNode<S> node = root;
        CommandSyntaxException error = null;
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != ' ') { error = CommandSyntaxException.of("Expected whitespace"); break; }
                reader.skip();
            }
            CommandNode<S> next = null;
            int start = reader.getCursor();
            // The first usable child that parses wins, in registration order; Brigadier prefers a
            // literal that matches and tries every argument, keeping the best parse.
            for (CommandNode<S> child : node.getChildren()) {
                if (!child.canUse(source)) continue;
                reader.setCursor(start);
                try {
                    if (child instanceof LiteralCommandNode<S> lit) {
                        if (!reader.readUnquotedString().equals(lit.getLiteral())) continue;
                    } else {
                        ArgumentCommandNode<S, ?> arg = (ArgumentCommandNode<S, ?>) child;
                        args.put(arg.getName(), arg.getType().parse(reader));
                    }
                    next = child;
                    break;
                } catch (CommandSyntaxException e) {
                    error = e;
                }
            }
            if (next == null) {
                if (error == null) error = CommandSyntaxException.of("Unknown or incomplete command: " + input);
                break;
            }
            error = null;
            node = next;
        }
        return new ParseResults<>(new CommandContext<>(source, input, args, node == root ? null : node), input, error);
    }

    /** Suggestions for the last token of [input]. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.input;
        // The token is whatever follows the last space, even inside quotes; Brigadier cuts at
        // where the last parsed node starts instead.
        int cut = input.lastIndexOf(' ') + 1;
        ParseResults<S> head = parse(input.substring(0, Math.max(cut - 1, 0)), parse.context.getSource());
        CommandNode<S> node = cut == 0 ? root : head.context.getNode();
        SuggestionsBuilder builder = new SuggestionsBuilder(input, cut);
        if (node == null || head.error != null) return builder.buildFuture();
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(parse.context.getSource())) continue;
            if (child instanceof LiteralCommandNode<S> lit) {
                // Literal matches are case-sensitive here; Brigadier compares in lower case.
                if (lit.getLiteral().startsWith(builder.getRemaining())) builder.suggest(lit.getLiteral());
            } else if (child instanceof ArgumentCommandNode<S, ?> arg && arg.getCustomSuggestions() != null) {
                // An argument without custom suggestions offers nothing here, where Brigadier asks
                // its argument type.
                try {
                    arg.getCustomSuggestions().getSuggestions(head.context, builder).join();
                } catch (CommandSyntaxException ignored) {
                }
            }
        }
        return builder.buildFuture();
    }
}
