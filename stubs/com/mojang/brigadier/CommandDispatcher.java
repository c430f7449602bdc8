// Stand-in for Brigadier's CommandDispatcher: only what cydaro calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A tree of literal and argument nodes; a command is words separated by spaces. */
public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    /** Parses the command (no leading slash) and runs the node it ends on; returns its result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        // Words are split at runs of spaces, so each argument takes exactly one word; unlike
        // Brigadier, quoted strings and greedy arguments that span spaces cannot be parsed.
        String[] words = input.trim().isEmpty() ? new String[0] : input.trim().split(" +");
        Walk w = new Walk(words, source);
        Found<S> f = w.walk(roots, 0, new LinkedHashMap<>());
        if (f == null) {
            int at = Math.min(w.errorAt, words.length - 1);
            String upTo = at < 0 ? "" : String.join(" ", java.util.Arrays.copyOf(words, at + 1));
            // The message repeats every word up to the failing one, where Brigadier reports the
            // character position and shows at most the last ten characters before it.
            throw new CommandSyntaxException(w.error + ": " + upTo + "<--[HERE]");
        }
        return f.command.run(new CommandContext<>(source, f.args));
    }

    private record Found<S>(Command<S> command, Map<String, Object> args) {}

    private class Walk {
        final String[] words;
        final S source;
        int errorAt = -1;
        String error = "Unknown command";

        Walk(String[] words, S source) {
            this.words = words;
            this.source = source;
        }

        void fail(int at, String message) {
            if (at >= errorAt) {
                errorAt = at;
                error = message;
            }
        }

        Found<S> walk(List<ArgumentBuilder<S, ?>> nodes, int i, Map<String, Object> args) {
            if (i >= words.length) {
                fail(i - 1, "Unknown command");
                return null;
            }
            boolean any = false;
            for (ArgumentBuilder<S, ?> node : nodes) {
                if (!node.getRequirement().test(source)) {
                    continue;
                }
                Map<String, Object> next = args;
                if (node instanceof LiteralArgumentBuilder<?> lit) {
                    if (!lit.getLiteral().equals(words[i])) {
                        continue;
                    }
                } else {
                    RequiredArgumentBuilder<S, ?> arg = (RequiredArgumentBuilder<S, ?>) node;
                    try {
                        next = new LinkedHashMap<>(args);
                        next.put(arg.getName(), arg.getType().parse(words[i]));
                    } catch (CommandSyntaxException e) {
                        fail(i, e.getMessage());
                        any = true;
                        continue;
                    }
                }
                any = true;
                if (i == words.length - 1) {
                    if (node.getCommand() != null) {
                        return new Found<>(node.getCommand(), next);
                    }
                    fail(i, "Unknown command");
                    continue;
                }
                Found<S> f = walk(node.getChildren(), i + 1, next);
                if (f != null) {
                    return f;
                }
            }
            if (!any) {
                fail(i, i == 0 ? "Unknown command" : "Bad argument");
            }
            return null;
        }
    }
}
