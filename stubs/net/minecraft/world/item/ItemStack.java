// Stand-in for Minecraft's ItemStack: only what cydaro calls.
package net.minecraft.world.item;

public class ItemStack {
}
