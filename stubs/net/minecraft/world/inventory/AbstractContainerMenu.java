// Stand-in for Minecraft's AbstractContainerMenu: an open container; syncing to the client is a no-op here.
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
    /** broadcastChanges: the stand-in's menus read the inventory directly, so nothing to send */
    public void m_38946_() {
    }
}
