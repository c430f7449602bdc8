// Stand-in for Minecraft's VillagerProfession: only what cydaro calls.
package net.minecraft.world.entity.npc;

public class VillagerProfession {
}
