// Stand-in for Minecraft's Minecraft: only what cydaro calls.
package net.minecraft.client;

public class Minecraft {
}
