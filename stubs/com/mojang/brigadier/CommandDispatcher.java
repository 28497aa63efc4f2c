// Stand-in for Brigadier (not the real class): only what Void Incursion calls, written from its callers.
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
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * Holds the command tree; reads a command string against it (literals before arguments, a node's
 * requirement checked against the source) and runs the command of the last node read.
 */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root;

    public CommandDispatcher() { this(new RootCommandNode<>()); }

    public CommandDispatcher(RootCommandNode<S> root) { this.root = root; }

    public RootCommandNode<S> getRoot() { return root; }

    /** Adds a top-level command (merged with one of the same name). */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return (LiteralCommandNode<S>) root.getChild(node.getName());
    }

    /** Reads the whole command. */
    public ParseResults<S> parse(String command, S source) { return parse(new StringReader(command), source); }

    public ParseResults<S> parse(StringReader reader, S source) {
        List<CommandNode<S>> path = new ArrayList<>();
        Map<String, Object> args = new LinkedHashMap<>();
        CommandSyntaxException[] error = {null};
        boolean ok = walk(root, reader, source, path, args, error, true);
        CommandContext<S> context = new CommandContext<>(source, reader.getString(), args);
        if (!ok && error[0] == null) {
            error[0] = new CommandSyntaxException("Unknown or incomplete command", reader.getString(), reader.getCursor());
        }
        return new ParseResults<>(reader.getString(), source, path, context, ok ? null : error[0]);
    }

    private boolean walk(CommandNode<S> node, StringReader reader, S source, List<CommandNode<S>> path,
            Map<String, Object> args, CommandSyntaxException[] error, boolean first) {
        if (!reader.canRead()) return node != root && node.getCommand() != null;
        if (!first) {
            if (reader.peek() != ' ') {
                error[0] = new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data",
                        reader.getString(), reader.getCursor());
                return false;
            }
            reader.skip();
            if (!reader.canRead()) return false;
        }
        for (CommandNode<S> child : node.orderedChildren()) {
            if (!child.canUse(source)) continue;
            int start = reader.getCursor();
            Object value;
            try {
                value = child.parse(reader);
            } catch (CommandSyntaxException e) {
                reader.setCursor(start);
                if (child instanceof ArgumentCommandNode) error[0] = e;
                continue;
            }
            path.add(child);
            Object had = null;
            if (child instanceof ArgumentCommandNode) had = args.put(child.getName(), value);
            if (walk(child, reader, source, path, args, error, false)) return true;
            path.remove(path.size() - 1);
            if (child instanceof ArgumentCommandNode) {
                if (had != null) args.put(child.getName(), had); else args.remove(child.getName());
            }
            reader.setCursor(start);
        }
        return false;
    }

    /** Runs a read command; throws the reading error when it could not be read. */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.getError() != null) throw parse.getError();
        List<CommandNode<S>> nodes = parse.getNodes();
        if (nodes.isEmpty()) throw new CommandSyntaxException("Unknown or incomplete command", parse.getInput(), 0);
        Command<S> command = nodes.get(nodes.size() - 1).getCommand();
        if (command == null) throw new CommandSyntaxException("Unknown or incomplete command", parse.getInput(), parse.getInput().length());
        // This runs only the last node's command with the context read; Brigadier's redirects,
        // forks and result callbacks are not followed here.
        return command.run(parse.getContext());
    }

    /** Reads and runs a command string. */
    public int execute(String input, S source) throws CommandSyntaxException { return execute(parse(input, source)); }

    public int execute(StringReader input, S source) throws CommandSyntaxException { return execute(parse(input, source)); }

    /**
     * Suggestions for the last word of the input: the literals, and what an argument's own provider
     * suggests, of the nodes that could come next.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.getInput();
        // Completion here starts after the last space in the input, while Brigadier completes from
        // where its parse stopped, so quoted or spaced arguments split differently.
        int lastSpace = input.lastIndexOf(' ');
        String head = lastSpace < 0 ? "" : input.substring(0, lastSpace);
        int start = lastSpace + 1;
        CommandNode<S> at = root;
        Map<String, Object> args = new LinkedHashMap<>();
        if (!head.isEmpty()) {
            ParseResults<S> before = parsePrefix(head, parse.getSource(), args);
            if (before == null) return Suggestions.emptyFuture();
            at = before.getNodes().isEmpty() ? root : before.getNodes().get(before.getNodes().size() - 1);
        }
        SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
        CommandContext<S> context = new CommandContext<>(parse.getSource(), input, args);
        List<String> texts = new ArrayList<>();
        for (CommandNode<S> child : at.orderedChildren()) {
            if (!child.canUse(parse.getSource())) continue;
            if (child instanceof LiteralCommandNode<S> lit) {
                // This match is case-sensitive here, while Brigadier compares lower-cased text.
                if (lit.getLiteral().startsWith(builder.getRemaining())) builder.suggest(lit.getLiteral());
            } else if (child instanceof ArgumentCommandNode<S, ?> arg && arg.getCustomSuggestions() != null) {
                try {
                    SuggestionsBuilder sub = new SuggestionsBuilder(input, start);
                    arg.getCustomSuggestions().getSuggestions(context, sub).join().getList()
                            .forEach(s -> texts.add(s.getText()));
                } catch (CommandSyntaxException ignored) {
                    // no suggestions from this argument
                }
            }
        }
        texts.forEach(builder::suggest);
        return builder.buildFuture();
    }

    /** Reads the words before the one being completed (they need not make a whole command). */
    private ParseResults<S> parsePrefix(String head, S source, Map<String, Object> args) {
        StringReader reader = new StringReader(head);
        List<CommandNode<S>> path = new ArrayList<>();
        CommandNode<S> node = root;
        boolean first = true;
        while (reader.canRead()) {
            if (!first) {
                if (reader.peek() != ' ') return null;
                reader.skip();
            }
            first = false;
            CommandNode<S> next = null;
            for (CommandNode<S> child : node.orderedChildren()) {
                if (!child.canUse(source)) continue;
                int start = reader.getCursor();
                try {
                    Object v = child.parse(reader);
                    if (child instanceof ArgumentCommandNode) args.put(child.getName(), v);
                    next = child;
                    break;
                } catch (CommandSyntaxException e) {
                    reader.setCursor(start);
                }
            }
            if (next == null) return null;
            path.add(next);
            node = next;
        }
        return new ParseResults<>(head, source, path, new CommandContext<>(source, head, args), null);
    }
}
