// Stand-in for Minecraft's SoundInstance: only what cydaro calls.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
}
