// Stand-in for Minecraft's Screen: only what cydaro calls.
package net.minecraft.client.gui.screens;

public class Screen implements net.minecraft.client.gui.components.Renderable, net.minecraft.client.gui.components.events.GuiEventListener {
}
