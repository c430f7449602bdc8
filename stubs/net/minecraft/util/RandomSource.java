// Stand-in for Minecraft's RandomSource: only what cydaro calls.
package net.minecraft.util;

public interface RandomSource {
}
