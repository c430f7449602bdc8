// Stand-in for Minecraft's SoundBufferLibrary: only what cydaro reaches (passed to getStream; holds nothing).
package net.minecraft.client.sounds;

public class SoundBufferLibrary {
}
