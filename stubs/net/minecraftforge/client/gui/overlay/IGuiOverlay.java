// Stand-in for Forge's IGuiOverlay: only what cydaro calls.
package net.minecraftforge.client.gui.overlay;

public interface IGuiOverlay {
}
