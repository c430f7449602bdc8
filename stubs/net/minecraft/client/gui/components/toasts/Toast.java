// Stand-in for Minecraft's Toast: only what cydaro calls.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.client.gui.GuiGraphics;

public interface Toast {
    enum Visibility {
        SHOW, HIDE
    }

    /** Draws the toast shown for `time` ms; HIDE takes it away. */
    Visibility m_7172_(GuiGraphics g, ToastComponent component, long time);
}
