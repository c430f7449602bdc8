// Stand-in for Forge's ForgeGui: only what cydaro reaches (the in-game GUI handed to overlays; holds nothing).
package net.minecraftforge.client.gui.overlay;

public class ForgeGui {
}
