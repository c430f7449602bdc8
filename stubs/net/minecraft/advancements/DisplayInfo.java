// Stand-in for Minecraft's DisplayInfo: only what cydaro calls.
package net.minecraft.advancements;

public class DisplayInfo {
}
