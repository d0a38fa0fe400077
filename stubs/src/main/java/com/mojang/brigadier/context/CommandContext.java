// Stand-in for Brigadier's CommandContext: the source and the parsed arguments.
package com.mojang.brigadier.context;

import com.mojang.brigadier.tree.CommandNode;
import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final String input;
    private final Map<String, Object> arguments;
    private final CommandNode<S> node;

    public CommandContext(S source, String input, Map<String, Object> arguments, CommandNode<S> node) {
        this.source = source;
        this.input = input;
        this.arguments = arguments;
        this.node = node;
    }

    public S getSource() { return source; }
    public String getInput() { return input; }
    public CommandNode<S> getNode() { return node; }

    public <V> V getArgument(String name, Class<V> clazz) {
        Object value = arguments.get(name);
        if (value == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        // A value of another type throws ClassCastException here; Brigadier throws
        // IllegalArgumentException.
        return clazz.cast(value);
    }
}
