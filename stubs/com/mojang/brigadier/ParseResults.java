// Stand-in for Brigadier (not the real class): only what Void Incursion calls, written from its callers.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.List;

/** The outcome of reading a command: the nodes matched, the context, and an error if reading failed. */
public class ParseResults<S> {
    private final String input;
    private final S source;
    private final List<CommandNode<S>> nodes;
    private final CommandContext<S> context;
    /**
     * Brigadier's ParseResults keeps a map of exceptions, a reader and a context builder, not one
     * error and a finished context.
     */
    private final CommandSyntaxException error;

    public ParseResults(String input, S source, List<CommandNode<S>> nodes, CommandContext<S> context, CommandSyntaxException error) {
        this.input = input;
        this.source = source;
        this.nodes = nodes;
        this.context = context;
        this.error = error;
    }

    public String getInput() { return input; }
    public S getSource() { return source; }
    public List<CommandNode<S>> getNodes() { return nodes; }
    public CommandContext<S> getContext() { return context; }

    /** The reading error, or null when the whole input was read. */
    public CommandSyntaxException getError() { return error; }
}
