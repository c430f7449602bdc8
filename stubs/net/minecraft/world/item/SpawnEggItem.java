// Stand-in for Minecraft's SpawnEggItem: only what cydaro calls.
package net.minecraft.world.item;

public class SpawnEggItem extends Item {
}
