// Stand-in for Minecraft's Advancement: only what cydaro calls.
package net.minecraft.advancements;

public class Advancement {
}
