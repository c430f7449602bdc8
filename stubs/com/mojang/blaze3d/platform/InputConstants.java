// Stand-in for Minecraft's InputConstants: only what cydaro calls.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public class InputConstants {
    /** Keys held down right now (GLFW codes); the host keeps it (Shift/Ctrl while a key is fed). */
    public static final Set<Integer> DOWN = new HashSet<>();

    public enum Type {
        KEYSYM, SCANCODE, MOUSE
    }

    public static boolean isDown(int key) {
        return DOWN.contains(key);
    }
}
