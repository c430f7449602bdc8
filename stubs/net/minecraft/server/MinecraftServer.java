// Stand-in for Minecraft's MinecraftServer: only what cydaro calls.
package net.minecraft.server;

public class MinecraftServer {
}
