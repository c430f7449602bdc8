// Stand-in for Minecraft's ToastComponent: only what cydaro calls.
package net.minecraft.client.gui.components.toasts;

public class ToastComponent {
}
