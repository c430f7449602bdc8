// Stand-in for Minecraft's Blocks: only what cydaro calls.
package net.minecraft.world.level.block;

public class Blocks {
}
