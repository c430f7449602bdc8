// Stand-in for Minecraft's Enchantments: the fixed vanilla enchantment set, registered into ForgeRegistries.ENCHANTMENTS.
package net.minecraft.world.item.enchantment;

import net.minecraftforge.registries.ForgeRegistries;

public class Enchantments {
    // id and maximum level
    private static final String TABLE = """
            protection 4
            fire_protection 4
            feather_falling 4
            respiration 3
            sharpness 5
            smite 5
            knockback 2
            fire_aspect 2
            looting 3
            efficiency 5
            silk_touch 1
            unbreaking 3
            fortune 3
            power 5
            infinity 1
            mending 1
            """;

    static {
        for (String line : TABLE.split("\n")) {
            String[] p = line.trim().split(" ");
            ForgeRegistries.ENCHANTMENTS.register(p[0], new Enchantment(Integer.parseInt(p[1])));
        }
    }

    /** Loads the table (called by ForgeRegistries). */
    public static void bootstrap() {
    }
}
