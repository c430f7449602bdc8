// Stand-in for Minecraft's MobCategory: only what cydaro calls.
package net.minecraft.world.entity;

public enum MobCategory {
}
