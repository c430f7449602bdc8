// Stand-in for Minecraft's EnderChestBlock: only its type matters to cydaro.
package net.minecraft.world.level.block;

public class EnderChestBlock extends Block {
    public EnderChestBlock() {
        super(true, false);
    }
}
