// Stand-in for Brigadier (not the real class): only what Void Incursion calls, written from its callers.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** A node of the command tree: literals and arguments, with children, a requirement and maybe a command. */
public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private Command<S> command;
    private final Predicate<S> requirement;

    protected CommandNode(Command<S> command, Predicate<S> requirement) {
        this.command = command;
        // A null requirement becomes always-true here; Brigadier stores it as given.
        this.requirement = requirement == null ? s -> true : requirement;
    }

    public Command<S> getCommand() { return command; }
    public Predicate<S> getRequirement() { return requirement; }
    public boolean canUse(S source) { return requirement.test(source); }

    public Collection<CommandNode<S>> getChildren() { return children.values(); }
    public CommandNode<S> getChild(String name) { return children.get(name); }

    public abstract String getName();

    /** Reads this node's part of the input at the reader's cursor; the value read, or a literal's own name. */
    public abstract Object parse(StringReader reader) throws CommandSyntaxException;

    /** Adds a child; a child of the same name has its children and command merged in. */
    public void addChild(CommandNode<S> node) {
        // Brigadier also throws when the added node is a RootCommandNode; this stub accepts one.
        CommandNode<S> have = children.get(node.getName());
        if (have != null) {
            if (node.getCommand() != null) have.command = node.getCommand();
            for (CommandNode<S> c : node.getChildren()) have.addChild(c);
        } else {
            children.put(node.getName(), node);
        }
    }

    /** Literals first, then arguments, each in the order added. */
    public List<CommandNode<S>> orderedChildren() {
        List<CommandNode<S>> out = new ArrayList<>();
        for (CommandNode<S> c : children.values()) if (c instanceof LiteralCommandNode) out.add(c);
        for (CommandNode<S> c : children.values()) if (!(c instanceof LiteralCommandNode)) out.add(c);
        return out;
    }

    @Override public String toString() { return "<" + getClass().getSimpleName() + " " + getName() + ">"; }
}
