// Stand-in for Minecraft's MobEffectInstance: only what cydaro calls.
package net.minecraft.world.effect;

public class MobEffectInstance {
}
