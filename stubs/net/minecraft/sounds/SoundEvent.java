// Stand-in for Minecraft's SoundEvent: only what cydaro calls.
package net.minecraft.sounds;

public class SoundEvent {
}
