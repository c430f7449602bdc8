// Stand-in for Minecraft's GuiGraphics: only what cydaro calls.
package net.minecraft.client.gui;

public class GuiGraphics {
}
