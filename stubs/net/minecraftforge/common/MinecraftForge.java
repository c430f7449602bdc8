// Stand-in for Forge's MinecraftForge: only what cydaro calls.
package net.minecraftforge.common;

public class MinecraftForge {
}
