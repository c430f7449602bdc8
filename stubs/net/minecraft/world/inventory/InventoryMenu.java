// Stand-in for Minecraft's InventoryMenu: only what cydaro calls.
package net.minecraft.world.inventory;

public class InventoryMenu extends AbstractContainerMenu {
}
