// Stand-in for Minecraft's Toast: only what cydaro calls.
package net.minecraft.client.gui.components.toasts;

public interface Toast {
}
