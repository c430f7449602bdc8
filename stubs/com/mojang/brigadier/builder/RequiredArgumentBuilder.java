// Stand-in for Brigadier's RequiredArgumentBuilder: only what cydaro calls.
package com.mojang.brigadier.builder;

public class RequiredArgumentBuilder<S, T> {
}
