// Stand-in for Minecraft's CropBlock: only what cydaro calls.
package net.minecraft.world.level.block;

public class CropBlock extends Block {
}
