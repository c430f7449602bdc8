// Stand-in for Minecraft's Mth: only what cydaro calls.
package net.minecraft.util;

public class Mth {
}
