// Stand-in for Brigadier's CommandDispatcher: holds the command tree, parses and runs command lines.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * Parses by walking the tree depth first and taking the first usable child whose reading reaches
 * the end of the input. Brigadier instead collects and ranks every parse into ParseResults.
 * Suggestions here take the raw input string.
 */
public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, s -> true, null, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = parse(root, new StringReader(input), source, arguments);
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        int start = input.lastIndexOf(' ') + 1;
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = start == 0 ? root
                : parse(root, new StringReader(input.substring(0, start - 1)), source, arguments);
        SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
        if (node == null) return builder.buildFuture();
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            if (child.isLiteral() && child.getName().startsWith(builder.getRemainingLowerCase())) {
                builder.suggest(child.getName());
            } else if (child.getCustomSuggestions() != null) {
                child.getCustomSuggestions().getSuggestions(new CommandContext<>(source, arguments), builder);
            }
        }
        return builder.buildFuture();
    }

    /** Follows the reader down the tree; the node where the input ends, or null when no usable path reads it. */
    private CommandNode<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments) {
        if (!reader.canRead()) return node;
        if (node != root) {
            if (reader.peek() != ' ') return null;
            reader.setCursor(reader.getCursor() + 1);
        }
        int start = reader.getCursor();
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            reader.setCursor(start);
            Map<String, Object> childArguments = new HashMap<>(arguments);
            try {
                Object value = child.parse(reader);
                if (reader.canRead() && reader.peek() != ' ') continue;
                if (!child.isLiteral()) childArguments.put(child.getName(), value);
            } catch (CommandSyntaxException e) {
                continue;
            }
            CommandNode<S> end = parse(child, reader, source, childArguments);
            if (end != null) {
                arguments.putAll(childArguments);
                return end;
            }
        }
        return null;
    }
}
