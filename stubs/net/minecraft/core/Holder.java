// Stand-in for Minecraft's Holder: only what cydaro calls.
package net.minecraft.core;

public interface Holder<T> {
}
