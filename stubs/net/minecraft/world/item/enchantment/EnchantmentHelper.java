// Stand-in for Minecraft's EnchantmentHelper: enchantments kept in a stack's NBT as {id, lvl} entries.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.ShortTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class EnchantmentHelper {
    /** Books keep theirs under StoredEnchantments, other items under Enchantments. */
    private static String listKey(ItemStack s) {
        return s.m_41720_() instanceof EnchantedBookItem ? "StoredEnchantments" : "Enchantments";
    }

    /** getEnchantments: enchantment to level, as stored in the stack's NBT. */
    public static Map<Enchantment, Integer> m_44831_(ItemStack s) {
        Map<Enchantment, Integer> out = new LinkedHashMap<>();
        CompoundTag t = s.m_41783_();
        if (t == null) return out;
        for (Tag e : t.m_128437_(listKey(s), 10)) {
            CompoundTag c = (CompoundTag) e;
            ResourceLocation id = ResourceLocation.m_135820_(c.m_128461_("id"));
            if (id != null && ForgeRegistries.ENCHANTMENTS.containsKey(id))
                out.put(ForgeRegistries.ENCHANTMENTS.getValue(id), c.m_128451_("lvl"));
        }
        return out;
    }

    /** Adds (or raises) one enchantment on the stack: its enchantment list is written again. */
    public static void add(ItemStack s, Enchantment e1, int level) {
        Map<Enchantment, Integer> m = m_44831_(s);
        m.put(e1, level);
        ListTag l = new ListTag();
        for (Map.Entry<Enchantment, Integer> e : m.entrySet()) {
            CompoundTag c = new CompoundTag();
            c.m_128359_("id", String.valueOf(ForgeRegistries.ENCHANTMENTS.getKey(e.getKey())));
            c.m_128365_("lvl", new ShortTag((short) (int) e.getValue()));
            l.add(c);
        }
        if (l.isEmpty() && s.m_41783_() != null) s.m_41783_().m_128473_(listKey(s));
        else if (!l.isEmpty()) s.m_41784_().m_128365_(listKey(s), l);
    }
}
