// Stand-in for Minecraft's Item: only what cydaro calls (name, stack size, food, the block it places).
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

public class Item {
    private final int maxStack;
    private final boolean edible;
    private final String blockId;

    /** blockId: the block this item places (null for none). */
    public Item(int maxStack, boolean edible, String blockId) {
        this.maxStack = maxStack;
        this.edible = edible;
        this.blockId = blockId;
    }

    public int maxStackSize() {
        return maxStack;
    }

    /** The block this item places, or null. */
    public Block getBlock() {
        if (blockId == null) return null;
        ResourceLocation rl = new ResourceLocation(blockId);
        return ForgeRegistries.BLOCKS.containsKey(rl) ? ForgeRegistries.BLOCKS.getValue(rl) : null;
    }

    /** getDescription: "item.minecraft.x" ("block.minecraft.x" for a block item), falling back to a readable name ("Oak Log"). */
    public Component m_41466_() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        if (id == null) return Component.m_264568_("item.unregistered", "?");
        boolean sameBlock = blockId != null && new ResourceLocation(blockId).equals(id);
        return Component.m_264568_((sameBlock ? "block." : "item.") + id.m_135827_() + "." + id.m_135815_(),
                ForgeRegistry.readable(id));
    }

    public String toString() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return id == null ? "?" : id.m_135815_();
    }
}
