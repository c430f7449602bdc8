// Stand-in for Minecraft's Item: only what cydaro calls.
package net.minecraft.world.item;

public class Item {
}
