// Stand-in for Minecraft's Font: only what cydaro calls.
package net.minecraft.client.gui;

public class Font {
}
