// Stand-in for Minecraft's RandomSource: backed by java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** create: a new randomly seeded source. */
    static RandomSource m_216327_() {
        return of(new Random());
    }

    static RandomSource of(Random random) {
        return () -> random;
    }

    /** The java.util.Random underneath. */
    Random random();

    /** nextFloat */
    default float m_188501_() {
        return random().nextFloat();
    }

    /** nextDouble */
    default double m_188500_() {
        return random().nextDouble();
    }
}
