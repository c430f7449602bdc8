// Stand-in for Minecraft's Zombie: only what cydaro calls.
package net.minecraft.world.entity.monster;

public class Zombie extends net.minecraft.world.entity.LivingEntity {
}
