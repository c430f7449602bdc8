// Stand-in for Minecraft's SoundEvents: only what cydaro calls.
package net.minecraft.sounds;

public class SoundEvents {
}
