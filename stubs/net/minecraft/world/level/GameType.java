// Stand-in for Minecraft's GameType: only what cydaro calls.
package net.minecraft.world.level;

public enum GameType {
}
