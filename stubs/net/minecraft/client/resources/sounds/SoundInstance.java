// Stand-in for Minecraft's SoundInstance: only what cydaro calls (plus the getters the SoundManager reads).
package net.minecraft.client.resources.sounds;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.sounds.AudioStream;
import net.minecraft.client.sounds.SoundBufferLibrary;
import net.minecraft.resources.ResourceLocation;

public interface SoundInstance {
    enum Attenuation {
        NONE, LINEAR
    }

    /** The sound's id. */
    ResourceLocation getLocation();

    float getVolume();

    float getPitch();

    /** Forge's hook for a sound that brings its own audio; null means the sound of getLocation(). */
    default CompletableFuture<AudioStream> getStream(SoundBufferLibrary lib, Sound sound, boolean looping) {
        return null;
    }
}
