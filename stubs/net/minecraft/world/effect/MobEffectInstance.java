// Stand-in for Minecraft's MobEffectInstance: an effect with its duration (ticks) and amplifier.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private final int amplifier;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    /** getEffect */
    public MobEffect effect() {
        return effect;
    }

    /** getDuration (ticks) */
    public int duration() {
        return duration;
    }

    /** getAmplifier (0 = level I) */
    public int amplifier() {
        return amplifier;
    }

    /** One tick passes; false once the effect has run out. */
    public boolean tick() {
        if (duration > 0) duration--;
        return duration > 0;
    }

    public String toString() {
        return effect.m_19482_().getString() + " " + (amplifier + 1) + " (" + duration / 20 + " s)";
    }
}
