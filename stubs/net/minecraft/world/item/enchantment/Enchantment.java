// Stand-in for Minecraft's Enchantment: a named enchantment with a maximum level.
package net.minecraft.world.item.enchantment;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

public class Enchantment {
    private static final String[] ROMAN = {"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};

    private final int maxLevel;

    /**
     * Minecraft's constructor also takes rarity, category and equipment slots.
     */
    public Enchantment(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    /** getMaxLevel */
    public int m_6586_() {
        return maxLevel;
    }

    /** getDescriptionId: "enchantment.minecraft.sharpness" */
    public String m_44704_() {
        ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(this);
        return id == null ? "enchantment.unregistered" : "enchantment." + id.m_135827_() + "." + id.m_135815_();
    }

    /** getFullname: the name and, unless the maximum is 1, the level ("Sharpness V"). */
    public Component m_44700_(int level) {
        ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(this);
        // Minecraft colours the name, red for curses and gray otherwise; this stub leaves it
        // unstyled.
        MutableComponent c = Component.m_264568_(m_44704_(), id == null ? "?" : ForgeRegistry.readable(id));
        if (level != 1 || maxLevel != 1) {
            String roman = level >= 1 && level <= ROMAN.length ? ROMAN[level - 1] : String.valueOf(level);
            c.m_130946_(" ").m_7220_(Component.m_264568_("enchantment.level." + level, roman));
        }
        return c;
    }

    public String toString() {
        return "Enchantment{" + ForgeRegistries.ENCHANTMENTS.getKey(this) + "}";
    }
}
