// Stand-in for Minecraft's CropBlock: a crop with an age from 0 to its maximum.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class CropBlock extends Block {
    private final int maxAge;

    public CropBlock(int maxAge) {
        super(false, false);
        this.maxAge = maxAge;
    }

    /** getMaxAge */
    public int maxAge() {
        return maxAge;
    }

    /** isMaxAge */
    public boolean m_52307_(BlockState state) {
        return state.age() >= maxAge;
    }
}
