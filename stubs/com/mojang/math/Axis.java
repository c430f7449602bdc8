// Stand-in for Minecraft's Axis: only what cydaro calls.
package com.mojang.math;

public interface Axis {
}
