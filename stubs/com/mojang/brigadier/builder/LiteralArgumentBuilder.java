// Stand-in for Brigadier's LiteralArgumentBuilder: only what cydaro calls.
package com.mojang.brigadier.builder;

public class LiteralArgumentBuilder<S> {
}
