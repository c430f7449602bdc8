// Stand-in for Minecraft's AbstractWidget: only what cydaro calls.
package net.minecraft.client.gui.components;

public abstract class AbstractWidget implements Renderable, net.minecraft.client.gui.components.events.GuiEventListener {
}
