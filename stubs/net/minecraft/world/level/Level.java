// Stand-in for Minecraft's Level: only what cydaro calls.
package net.minecraft.world.level;

public class Level {
}
