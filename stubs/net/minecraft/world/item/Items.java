// Stand-in for Minecraft's Items: only what cydaro calls.
package net.minecraft.world.item;

public class Items {
}
