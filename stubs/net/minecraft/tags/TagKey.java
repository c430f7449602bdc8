// Stand-in for Minecraft's TagKey: only what cydaro calls.
package net.minecraft.tags;

public class TagKey<T> {
}
