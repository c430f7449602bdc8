// Stand-in for Brigadier's ArgumentType: only what cydaro calls.
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
}
