// Stand-in for Minecraft's ResourceKey: only what cydaro calls.
package net.minecraft.resources;

public class ResourceKey<T> {
}
