// Stand-in for Minecraft's EnchantedBookItem: books keep their enchantments under StoredEnchantments.
package net.minecraft.world.item;

import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

public class EnchantedBookItem extends Item {
    public EnchantedBookItem() {
        super(1, false, null);
    }

    /** createForEnchantment */
    public static ItemStack m_41161_(EnchantmentInstance e) {
        ItemStack s = new ItemStack(Items.f_42690_);
        EnchantmentHelper.add(s, e.enchantment, e.level);
        return s;
    }
}
