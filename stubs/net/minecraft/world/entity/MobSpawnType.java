// Stand-in for Minecraft's MobSpawnType: only what cydaro calls.
package net.minecraft.world.entity;

public enum MobSpawnType {
    EVENT
}
