// Stand-in for Minecraft's Tooltip: only what cydaro calls.
package net.minecraft.client.gui.components;

public class Tooltip {
}
