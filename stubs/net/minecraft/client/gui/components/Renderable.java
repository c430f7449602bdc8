// Stand-in for Minecraft's Renderable: only what cydaro calls.
package net.minecraft.client.gui.components;

public interface Renderable {
}
