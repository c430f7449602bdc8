// Stand-in for Minecraft's CompoundTag: only what cydaro calls.
package net.minecraft.nbt;

public class CompoundTag implements Tag {
}
