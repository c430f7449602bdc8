// Stand-in for Brigadier's CommandDispatcher: only what cydaro calls.
package com.mojang.brigadier;

public class CommandDispatcher<S> {
}
