// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /**
     * No parsing happens here, unlike Brigadier, whose parse walks the tree and records the nodes
     * and errors; getCompletionSuggestions reads the stored line afresh.
     */
    public ParseResults<S> parse(String command, S source) {
        return new ParseResults<>(command, source);
    }

    /** What may follow the last (partial) word of the line: the usable literals and the arguments' suggestions. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        // A leading slash is dropped, and only the text after the last space is completed,
        // whatever the cursor; real Brigadier neither strips a slash nor ignores the cursor, and
        // its suggestions carry text ranges.
        String line = parse.input().startsWith("/") ? parse.input().substring(1) : parse.input();
        int cut = line.lastIndexOf(' ');
        String partial = line.substring(cut + 1);
        CommandNode<S> node = root;
        Map<String, Object> args = new HashMap<>();
        if (cut >= 0) {
            StringReader reader = new StringReader(line.substring(0, cut));
            node = walk(root, reader, parse.source(), args);
            if (node == null) return CompletableFuture.completedFuture(new Suggestions(List.of()));
        }
        if (node.getRedirect() != null) node = node.getRedirect();
        List<String> out = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(parse.source())) continue;
            if (child instanceof LiteralCommandNode<S> lit) {
                if (lit.getLiteral().startsWith(partial)) out.add(lit.getLiteral());
            } else if (child instanceof ArgumentCommandNode<S, ?> arg && arg.getCustomSuggestions() != null) {
                try {
                    out.addAll(arg.getCustomSuggestions().getSuggestions(new CommandContext<>(parse.source(), line, args),
                            new SuggestionsBuilder(partial)).join().getList());
                } catch (CommandSyntaxException e) {
                    // no suggestions from this argument
                }
            }
        }
        return CompletableFuture.completedFuture(new Suggestions(out));
    }

    /** The node that the whole of the reader's text leads to, or null. */
    private CommandNode<S> walk(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args) {
        if (!reader.canRead()) return node;
        CommandNode<S> from = node.getRedirect() != null ? node.getRedirect() : node;
        if (node != root) {
            if (reader.peek() != ' ') return null;
            reader.skip();
        }
        int start = reader.getCursor();
        String word = new StringReader(reader.getRemaining()).readUnquotedString();
        CommandNode<S> literal = from.getChild(word);
        if (literal instanceof LiteralCommandNode<S> && literal.canUse(source)) {
            reader.setCursor(start + word.length());
            return walk(literal, reader, source, args);
        }
        for (CommandNode<S> child : from.getChildren()) {
            if (!(child instanceof ArgumentCommandNode<S, ?> arg) || !child.canUse(source)) continue;
            reader.setCursor(start);
            try {
                args.put(arg.getName(), arg.getType().parse(reader));
                CommandNode<S> end = walk(child, reader, source, args);
                if (end != null) return end;
            } catch (CommandSyntaxException e) {
                // try the next argument
            }
        }
        return null;
    }

    /** Parses the line against the registered tree and runs the command it reaches. */
    public int execute(String input, S source) throws CommandSyntaxException {
        // The slash is stripped here; Brigadier's own execute does not strip it and leaves that to
        // the caller.
        String line = input.startsWith("/") ? input.substring(1) : input;
        StringReader reader = new StringReader(line);
        Map<String, Object> args = new HashMap<>();
        Command<S> command = parse(root, reader, source, args);
        if (command == null) throw reader.error("Unknown or incomplete command", line.length());
        return command.run(new CommandContext<>(source, line, args));
    }

    /** The command at the end of the line below this node, or null; throws the most telling error. */
    private Command<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args)
            throws CommandSyntaxException {
        if (!reader.canRead()) return node.getCommand();
        CommandNode<S> from = node.getRedirect() != null ? node.getRedirect() : node;
        if (node != root) {
            if (reader.peek() != ' ') throw reader.error("Expected whitespace to end one argument, but found trailing data", reader.getCursor());
            reader.skip();
        }
        int start = reader.getCursor();
        String word = new StringReader(reader.getRemaining()).readUnquotedString();
        CommandNode<S> literal = from.getChild(word);
        if (literal instanceof LiteralCommandNode<S> && literal.canUse(source)) {
            reader.setCursor(start + word.length());
            Command<S> c = parse(literal, reader, source, args);
            if (c == null) throw reader.error("Unknown or incomplete command", reader.getString().length());
            return c;
        }
        CommandSyntaxException failure = null;
        for (CommandNode<S> child : from.getChildren()) {
            if (!(child instanceof ArgumentCommandNode<S, ?> arg) || !child.canUse(source)) continue;
            reader.setCursor(start);
            Map<String, Object> tried = new HashMap<>(args);
            try {
                tried.put(arg.getName(), arg.getType().parse(reader));
                if (reader.canRead() && reader.peek() != ' ')
                    throw reader.error("Expected whitespace to end one argument, but found trailing data", reader.getCursor());
                Command<S> c = parse(child, reader, source, tried);
                if (c == null) throw reader.error("Unknown or incomplete command", reader.getString().length());
                args.putAll(tried);
                return c;
            } catch (CommandSyntaxException e) {
                if (failure == null) failure = e;
            }
        }
        if (failure != null) throw failure;
        throw reader.error("Unknown or incomplete command", start);
    }
}
