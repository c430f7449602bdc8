// Stand-in for Minecraft's Window: only what cydaro calls.
package com.mojang.blaze3d.platform;

/** The game window, by its GUI-scaled size. */
public class Window {
    private final int width;
    private final int height;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int m_85445_() {
        return width;
    }

    public int getGuiScaledHeight() {
        return height;
    }
}
