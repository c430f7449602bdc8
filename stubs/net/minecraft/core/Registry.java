// Stand-in for Minecraft's Registry: only what cydaro calls.
package net.minecraft.core;

public interface Registry<T> extends Iterable<T> {
}
