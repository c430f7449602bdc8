// Stand-in for Minecraft's ItemEntity: an item stack lying in the world.
package net.minecraft.world.entity.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class ItemEntity extends Entity {
    private ItemStack item;

    public ItemEntity(EntityType<?> type, Level level) {
        super(type, level);
        item = ItemStack.f_41583_;
        width = height = 0.25f;
    }

    /**
     * Minecraft gives a new dropped item a small random push; this stub only places it at the
     * position.
     */
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("item")), level);
        setPos(x, y, z);
        item = stack;
    }

    /** getItem */
    public ItemStack m_32055_() {
        return item;
    }

    public void setItem(ItemStack stack) {
        item = stack;
    }
}
