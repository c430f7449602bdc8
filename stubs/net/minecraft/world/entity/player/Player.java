// Stand-in for Minecraft's Player: only what cydaro calls.
package net.minecraft.world.entity.player;

public class Player extends net.minecraft.world.entity.LivingEntity {
}
