// Stand-in for Minecraft's AudioStream: only what cydaro reaches (an open source of audio data).
package net.minecraft.client.sounds;

public interface AudioStream extends java.io.Closeable {
}
