// Stand-in for Minecraft's BlockState: a block with its age (crops), as cydaro reads it.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

public class BlockState {
    private final Block block;
    private final int age;

    public BlockState(Block block, int age) {
        this.block = block;
        this.age = age;
    }

    public int age() {
        return age;
    }

    /** The same block at another age. */
    public BlockState withAge(int age) {
        return new BlockState(block, age);
    }

    /** getBlock */
    public Block m_60734_() {
        return block;
    }

    /** getValue: the age for an "age" property. */
    public Integer m_61143_(IntegerProperty p) {
        if (!p.getName().equals("age")) throw new IllegalArgumentException("no property " + p.getName());
        return age;
    }

    /** is(TagKey): whether the block is in that block tag. */
    public boolean m_204336_(TagKey<Block> tag) {
        return ForgeRegistries.BLOCKS.inTag(tag.f_203868_(), block);
    }

    /** getCollisionShape */
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return block.hasCollision() ? VoxelShape.BLOCK : VoxelShape.EMPTY;
    }

    public boolean equals(Object o) {
        return o instanceof BlockState s && s.block == block && s.age == age;
    }

    public int hashCode() {
        return System.identityHashCode(block) * 31 + age;
    }

    public String toString() {
        return "Block{" + ForgeRegistries.BLOCKS.getKey(block) + "}" + (age > 0 ? "[age=" + age + "]" : "");
    }
}
