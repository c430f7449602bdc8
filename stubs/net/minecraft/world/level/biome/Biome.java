// Stand-in for Minecraft's Biome: only what cydaro calls.
package net.minecraft.world.level.biome;

public class Biome {
}
