// Stand-in for Minecraft's Enchantment: only what cydaro calls.
package net.minecraft.world.item.enchantment;

public class Enchantment {
}
