// Stand-in for Minecraft's EditBox: only what cydaro calls.
package net.minecraft.client.gui.components;

public class EditBox extends AbstractWidget {
}
