// Stand-in for Minecraft's SoundBufferLibrary: only what cydaro calls.
package net.minecraft.client.sounds;

public class SoundBufferLibrary {
}
