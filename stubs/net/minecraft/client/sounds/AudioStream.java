// Stand-in for Minecraft's AudioStream: only what cydaro calls.
package net.minecraft.client.sounds;

public interface AudioStream extends java.io.Closeable {
}
