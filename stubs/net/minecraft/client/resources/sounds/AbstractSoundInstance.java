// Stand-in for Minecraft's AbstractSoundInstance: only what cydaro calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected final ResourceLocation location;
    protected final SoundSource source;
    protected final RandomSource random;
    /** Volume. */
    protected float f_119573_ = 1.0F;
    /** Pitch. */
    protected float f_119574_ = 1.0F;
    /** A flag the mod sets on its file sounds. */
    protected boolean f_119582_;
    /** How it fades with distance. */
    protected SoundInstance.Attenuation f_119580_ = SoundInstance.Attenuation.LINEAR;

    protected AbstractSoundInstance(ResourceLocation location, SoundSource source, RandomSource random) {
        this.location = location;
        this.source = source;
        this.random = random;
    }

    public ResourceLocation getLocation() {
        return location;
    }

    public SoundSource getSource() {
        return source;
    }

    public float getVolume() {
        return f_119573_;
    }

    public float getPitch() {
        return f_119574_;
    }
}
