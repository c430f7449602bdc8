// Stand-in for Minecraft's ServerLevel: only what cydaro calls.
package net.minecraft.server.level;

public class ServerLevel extends net.minecraft.world.level.Level {
}
