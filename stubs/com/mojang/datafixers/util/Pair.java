// Stand-in for DataFixerUpper's Pair: only what cydaro calls.
package com.mojang.datafixers.util;

public class Pair<F, S> {
}
