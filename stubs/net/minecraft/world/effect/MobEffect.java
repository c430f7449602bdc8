// Stand-in for Minecraft's MobEffect: only what cydaro calls.
package net.minecraft.world.effect;

public class MobEffect {
}
