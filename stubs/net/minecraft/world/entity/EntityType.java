// Stand-in for Minecraft's EntityType: only what cydaro calls.
package net.minecraft.world.entity;

public class EntityType<T extends net.minecraft.world.entity.Entity> {
}
