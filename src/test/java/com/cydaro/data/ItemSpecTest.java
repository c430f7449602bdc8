/*
 * Checks ItemSpec, the text form of an item requirement: an item id or #tag, then an optional
 * @enchantment with optional =level, then an optional |{NBT}. parse fills ench, lvl and nbt; valid
 * rejects blank, wildcard and unknown ids and tags; matches tests a stack. stack builds an item,
 * and fromStack writes a spec back from a real one. Test stacks come from the Forge item registry
 * through st and sword.
 */
package com.cydaro.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.registries.ForgeRegistries;

class ItemSpecTest {
    private static ItemStack st(String id) {
        return new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(id)));
    }

    /**
     * Adds sharpness only when its level is above 0 and the Damage tag only when damage is 0 or
     * more, so -1 leaves the tag out.
     */
    private static ItemStack sword(int sharpness, int damage) {
        ItemStack s = st("minecraft:diamond_sword");
        if (sharpness > 0) s.m_41663_(ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation("sharpness")), sharpness);
        if (damage >= 0) s.m_41784_().m_128405_("Damage", damage);
        return s;
    }

    @Test
    void parseAndValid() {
        assertTrue(ItemSpec.parse("minecraft:diamond").valid());
        assertTrue(ItemSpec.parse("diamond").valid());                  // espacio por defecto: minecraft
        assertTrue(ItemSpec.parse("#minecraft:logs").valid());
        // An empty string, "*", an unknown tag or item, and an id with a capital and a space must
        // all be invalid.
        for (String bad : new String[] {"", "*", "#minecraft:nada", "minecraft:nada", "Mal Id"})
            assertFalse(ItemSpec.parse(bad).valid(), bad);
        ItemSpec e = ItemSpec.parse("minecraft:diamond_sword@minecraft:sharpness=3|{Damage:5}");
        assertEquals(3, e.lvl);
        assertEquals(5, e.nbt.m_128451_("Damage"));
        // An unknown enchantment leaves ench null instead of failing the whole parse.
        assertEquals(null, ItemSpec.parse("minecraft:book@minecraft:nada=2").ench);  // encantamiento desconocido
        assertEquals(null, ItemSpec.parse("minecraft:stick|{roto").nbt);  // NBT ilegible: sin NBT
    }

    @Test
    void matches() {
        assertTrue(ItemSpec.parse("minecraft:oak_log").matches(st("minecraft:oak_log")));
        assertFalse(ItemSpec.parse("minecraft:oak_log").matches(st("minecraft:birch_log")));
        assertTrue(ItemSpec.parse("#minecraft:logs").matches(st("minecraft:birch_log")));
        assertFalse(ItemSpec.parse("#minecraft:logs").matches(st("minecraft:oak_planks")));
        // "*" matches nothing, and an air spec doesn't match the empty stack.
        assertFalse(ItemSpec.parse("*").matches(st("minecraft:dirt")));
        assertFalse(ItemSpec.parse("minecraft:air").matches(ItemStack.f_41583_));
        // encantamiento: con nivel es un mínimo; sin nivel, cualquiera
        ItemSpec sharp3 = ItemSpec.parse("minecraft:diamond_sword@minecraft:sharpness=3");
        assertTrue(sharp3.matches(sword(4, -1)));
        assertFalse(sharp3.matches(sword(2, -1)));
        assertTrue(ItemSpec.parse("minecraft:diamond_sword@minecraft:sharpness").matches(sword(1, -1)));
        assertFalse(ItemSpec.parse("minecraft:diamond_sword@minecraft:sharpness").matches(sword(0, -1)));
        // NBT: el stack debe contenerlo
        ItemSpec dmg = ItemSpec.parse("minecraft:diamond_sword|{Damage:50}");
        assertTrue(dmg.matches(sword(2, 50)));
        // Damage 49 against a required 50 fails, so the tag's value has to match, not just its
        // key.
        assertFalse(dmg.matches(sword(0, 49)));
        assertFalse(dmg.matches(sword(0, -1)));
    }

    @Test
    void stackAndFromStack() {
        // The enchanted book must carry one entry under StoredEnchantments, and stack(0) still
        // gives a count of 1.
        ItemStack book = ItemSpec.parse("minecraft:enchanted_book@minecraft:sharpness=2").stack(0);
        assertEquals(Items.f_42690_, book.m_41720_());
        assertEquals(1, book.m_41613_());
        assertTrue(book.m_41783_().m_128437_("StoredEnchantments", 10).size() == 1);
        ItemStack s = ItemSpec.parse("minecraft:diamond_sword@minecraft:sharpness=2|{display:{Name:'{\"text\":\"Tizona\"}'}}").stack(3);
        assertEquals(3, s.m_41613_());
        assertEquals(2, EnchantmentHelper.m_44831_(s).get(ForgeRegistries.ENCHANTMENTS.getValue(new ResourceLocation("sharpness"))));
        assertTrue(s.m_41783_().m_128469_("display").m_128461_("Name").contains("Tizona"));
        assertEquals(Items.f_42127_, ItemSpec.parse("minecraft:nada").stack(1).m_41720_());  // no existe: barrera
        // de un ítem real: sin daño ni encantamientos, y el spec vuelve a encontrar ese ítem
        s.m_41784_().m_128405_("Damage", 7);
        // fromStack drops Damage and Enchantments but keeps the display name, so the spec still
        // matches this sword and its name reads "Tizona".
        String spec = ItemSpec.fromStack(s);
        assertTrue(spec.startsWith("minecraft:diamond_sword|{") && !spec.contains("Damage") && !spec.contains("Enchantments"), spec);
        assertTrue(ItemSpec.parse(spec).matches(s));
        // A sharpness 2 sword without that name doesn't match, because the display NBT kept in the
        // spec is missing.
        assertFalse(ItemSpec.parse(spec).matches(sword(2, 7)));
        assertEquals("Tizona", ItemSpec.parse(spec).name().getString());
        // When nothing is left after dropping damage and enchantments, the spec is the bare item
        // id with no NBT part.
        assertEquals("minecraft:diamond_sword", ItemSpec.fromStack(sword(3, 4)));
    }
}
