// Stand-in for Minecraft's MobEffects: only what cydaro calls.
package net.minecraft.world.effect;

public class MobEffects {
}
