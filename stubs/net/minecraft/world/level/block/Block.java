// Stand-in for Minecraft's Block: only what cydaro calls (name, item form, default state).
package net.minecraft.world.level.block;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

public class Block {
    private final boolean collides;
    private final boolean fluid;
    private final BlockState defaultState;

    /** collides: whether the block has a collision shape; fluid: water or lava. */
    public Block(boolean collides, boolean fluid) {
        this.collides = collides;
        this.fluid = fluid;
        this.defaultState = new BlockState(this, 0);
    }

    public boolean hasCollision() {
        return collides;
    }

    public boolean isFluid() {
        return fluid;
    }

    /** defaultBlockState */
    public BlockState defaultState() {
        return defaultState;
    }

    /** getName: "block.minecraft.oak_log", falling back to "Oak Log". */
    public MutableComponent m_49954_() {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this);
        if (id == null) return Component.m_237113_("?");
        return Component.m_264568_("block." + id.m_135827_() + "." + id.m_135815_(), ForgeRegistry.readable(id));
    }

    /** asItem: the item that places this block, else air. */
    public Item m_5456_() {
        for (Item it : ForgeRegistries.ITEMS.getValues())
            if (it.getBlock() == this) return it;
        return Items.f_41852_;
    }

    public String toString() {
        return "Block{" + ForgeRegistries.BLOCKS.getKey(this) + "}";
    }
}
