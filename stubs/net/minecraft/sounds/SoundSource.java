// Stand-in for Minecraft's SoundSource: only what cydaro calls.
package net.minecraft.sounds;

public enum SoundSource {
}
