// Stand-in for Brigadier.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** A literal command node; the stand-in dispatcher runs the builders themselves. */
public final class LiteralArgumentBuilder<S> {

    /**
     * Children stay as builders and are never built into nodes; this stub has no build(), which
     * Brigadier's builders have.
     */
    private final List<LiteralArgumentBuilder<S>> arguments = new ArrayList<>();
    private final String literal;
    private Command<S> command;
    private Predicate<S> requirement = source -> true;

    private LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    public LiteralArgumentBuilder<S> then(LiteralArgumentBuilder<S> argument) {
        arguments.add(argument);
        return this;
    }

    public LiteralArgumentBuilder<S> executes(Command<S> command) {
        this.command = command;
        return this;
    }

    public LiteralArgumentBuilder<S> requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return this;
    }

    /** Runs the command that words[index..] lead to; a node whose requirement fails is as if it did not exist. */
    public int execute(String[] words, int index, S source) throws CommandSyntaxException {
        if (index == words.length && command != null) {
            return command.run(new CommandContext<>(source));
        }
        for (LiteralArgumentBuilder<S> argument : arguments) {
            // The first child in then() order whose literal and requirement match wins. A repeated
            // literal becomes a second child, reached only when the first one's requirement fails;
            // Brigadier merges children with the same name into one node.
            if (index < words.length && argument.literal.equals(words[index]) && argument.requirement.test(source)) {
                return argument.execute(words, index + 1, source);
            }
        }
        // The message is chosen by word position alone, where Brigadier decides from how far its
        // parse got. "srnotify foo" with no child foo stops at index 1 and gives "Incorrect
        // argument for command". An unknown first word, or "srnotify" when that node has no
        // command, gives "Unknown or incomplete command".
        throw new CommandSyntaxException(index > 0 && index < words.length ? "Incorrect argument for command" : "Unknown or incomplete command");
    }
}
