// Stand-in for Minecraft's RenderSystem: only what cydaro calls (no GPU here: every call does nothing).
package com.mojang.blaze3d.systems;

public class RenderSystem {
    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    /**
     * Ignores the colour, while Minecraft's tints everything drawn until it is reset.
     */
    public static void setShaderColor(float r, float g, float b, float a) {
    }
}
