// Stand-in for Minecraft's Axis: only what cydaro calls.
package com.mojang.math;

import org.joml.Quaternionf;

/**
 * Minecraft's Axis has six axes, but this stub has only one.
 */
public interface Axis {
    /** Positive Z axis. */
    Axis f_252403_ = radians -> new Quaternionf().rotationZ(radians);

    /** A rotation of the given radians about this axis. */
    Quaternionf m_252961_(float radians);
}
