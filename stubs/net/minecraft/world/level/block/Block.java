// Stand-in for Minecraft's Block: only what cydaro calls.
package net.minecraft.world.level.block;

public class Block {
}
