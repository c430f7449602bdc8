// Stand-in for Forge's ForgeGui: only what cydaro calls.
package net.minecraftforge.client.gui.overlay;

public class ForgeGui {
}
