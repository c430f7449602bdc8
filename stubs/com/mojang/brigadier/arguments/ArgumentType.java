// Stand-in for Brigadier's ArgumentType: only what cydaro calls.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Reads an argument's value from one word of the command. */
public interface ArgumentType<T> {
    T parse(String word) throws CommandSyntaxException;
}
