// Stand-in for Minecraft's EnderChestBlock: only what cydaro calls.
package net.minecraft.world.level.block;

public class EnderChestBlock extends Block {
}
