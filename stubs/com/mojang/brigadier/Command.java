// Stand-in for Brigadier's Command: only what cydaro calls.
package com.mojang.brigadier;

public interface Command<S> {
}
