// Stand-in for Minecraft's EnchantedBookItem: only what cydaro calls.
package net.minecraft.world.item;

public class EnchantedBookItem extends Item {
}
