// Stand-in for Minecraft's EnchantmentHelper: only what cydaro calls.
package net.minecraft.world.item.enchantment;

public class EnchantmentHelper {
}
