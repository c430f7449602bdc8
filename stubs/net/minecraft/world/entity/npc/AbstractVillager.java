// Stand-in for Minecraft's AbstractVillager: only what cydaro calls.
package net.minecraft.world.entity.npc;

public class AbstractVillager extends net.minecraft.world.entity.LivingEntity {
}
