// Stand-in for Minecraft's OggAudioStream: only what cydaro calls.
package com.mojang.blaze3d.audio;

public class OggAudioStream implements net.minecraft.client.sounds.AudioStream {
    public void close() {
    }
}
