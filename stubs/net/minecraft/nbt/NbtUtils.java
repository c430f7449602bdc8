// Stand-in for Minecraft's NbtUtils: only what cydaro calls.
package net.minecraft.nbt;

public class NbtUtils {
}
