// Stand-in for Brigadier's CommandContext: only what cydaro calls.
package com.mojang.brigadier.context;

public class CommandContext<S> {
}
