// Stand-in for Minecraft's CreativeModeInventoryScreen: only what cydaro calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class CreativeModeInventoryScreen extends AbstractContainerScreen<AbstractContainerMenu> {
    public CreativeModeInventoryScreen(Player player) {
        // Passes a menu taken from the player, while Minecraft builds a creative item-picker menu
        // here.
        super(player.f_36095_, Component.m_237119_());
        imageWidth = 195;
        imageHeight = 136;
    }
}
