// Stand-in for Brigadier's CommandSyntaxException: only what cydaro calls.
package com.mojang.brigadier.exceptions;

/** A command that could not be parsed or run; its message is what the player is shown. */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
