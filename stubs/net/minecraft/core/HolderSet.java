// Stand-in for Minecraft's HolderSet: only what cydaro calls.
package net.minecraft.core;

public interface HolderSet<T> {
}
