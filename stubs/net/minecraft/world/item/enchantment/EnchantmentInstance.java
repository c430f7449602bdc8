// Stand-in for Minecraft's EnchantmentInstance: only what cydaro calls.
package net.minecraft.world.item.enchantment;

public class EnchantmentInstance {
}
