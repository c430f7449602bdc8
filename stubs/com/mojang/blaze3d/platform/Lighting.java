// Stand-in for Minecraft's Lighting: only what cydaro calls (nothing is lit here, so both do nothing).
package com.mojang.blaze3d.platform;

public class Lighting {
    /**
     * Empty here, while Minecraft's methods set the shader light directions.
     */
    public static void m_84930_() {
    }

    public static void m_84931_() {
    }
}
