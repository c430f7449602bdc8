// Stand-in for Minecraft's SoundManager: only what cydaro calls.
package net.minecraft.client.sounds;

public class SoundManager {
}
