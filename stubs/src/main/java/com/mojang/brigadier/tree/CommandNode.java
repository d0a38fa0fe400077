// Stand-in for Brigadier's CommandNode.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

public abstract class CommandNode<S> {
    private final List<CommandNode<S>> children = new ArrayList<>();
    private final Command<S> command;
    private final Predicate<S> requirement;

    protected CommandNode(Command<S> command, Predicate<S> requirement) {
        this.command = command;
        this.requirement = requirement;
    }

    public abstract String getName();
    public Command<S> getCommand() { return command; }
    public Predicate<S> getRequirement() { return requirement; }
    public boolean canUse(S source) { return requirement.test(source); }
    public Collection<CommandNode<S>> getChildren() { return children; }
    public CommandNode<S> getChild(String name) {
        return children.stream().filter(c -> c.getName().equals(name)).findFirst().orElse(null);
    }

    public void addChild(CommandNode<S> node) {
        // Brigadier merges a same-named child, keeping its children and taking a new command; this
        // stub replaces it.
        CommandNode<S> old = getChild(node.getName());
        if (old != null) children.remove(old);
        children.add(node);
    }
}
