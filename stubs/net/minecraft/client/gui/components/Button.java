// Stand-in for Minecraft's Button: only what cydaro calls.
package net.minecraft.client.gui.components;

public class Button extends AbstractWidget {
}
