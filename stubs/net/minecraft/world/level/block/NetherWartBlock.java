// Stand-in for Minecraft's NetherWartBlock: nether wart, ripe at age 3.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class NetherWartBlock extends Block {
    /** AGE */
    public static final IntegerProperty f_54967_ = new IntegerProperty("age", 0, 3);

    public NetherWartBlock() {
        super(false, false);
    }
}
