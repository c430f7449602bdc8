// Stand-in for Minecraft's LivingEntity: only what cydaro calls.
package net.minecraft.world.entity;

public class LivingEntity extends Entity {
}
