// Stand-in for Minecraft's Tag: only what cydaro calls.
package net.minecraft.nbt;

public interface Tag {
}
