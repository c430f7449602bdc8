// Stand-in for Minecraft's BlockPos: only what cydaro calls.
package net.minecraft.core;

public class BlockPos {
}
