// Stand-in for Minecraft's StringTag: only what cydaro calls.
package net.minecraft.nbt;

public class StringTag implements Tag {
}
