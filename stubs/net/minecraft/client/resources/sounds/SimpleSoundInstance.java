// Stand-in for Minecraft's SimpleSoundInstance: only what cydaro calls.
package net.minecraft.client.resources.sounds;

public class SimpleSoundInstance extends AbstractSoundInstance {
}
