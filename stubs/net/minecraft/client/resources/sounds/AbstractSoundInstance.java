// Stand-in for Minecraft's AbstractSoundInstance: only what cydaro calls.
package net.minecraft.client.resources.sounds;

public abstract class AbstractSoundInstance implements SoundInstance {
}
