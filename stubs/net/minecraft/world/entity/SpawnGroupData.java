// Stand-in for Minecraft's SpawnGroupData: data shared by a group spawned together (cydaro passes none).
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
