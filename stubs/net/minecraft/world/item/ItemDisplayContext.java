// Stand-in for Minecraft's ItemDisplayContext: only what cydaro calls.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    NONE, GUI, GROUND, FIXED
}
