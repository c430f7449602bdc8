// Stand-in for Minecraft's OggAudioStream: only what cydaro calls (keeps the stream; no decoding).
package com.mojang.blaze3d.audio;

import java.io.IOException;
import java.io.InputStream;

public class OggAudioStream implements net.minecraft.client.sounds.AudioStream {
    private final InputStream in;

    public OggAudioStream(InputStream in) throws IOException {
        this.in = in;
    }

    public void close() throws IOException {
        in.close();
    }
}
