// Stand-in for Minecraft's NetherWartBlock: only what cydaro calls.
package net.minecraft.world.level.block;

public class NetherWartBlock extends Block {
}
