// Stand-in for Minecraft's TagParser: only what cydaro calls.
package net.minecraft.nbt;

public class TagParser {
}
