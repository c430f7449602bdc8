// Stand-in for Minecraft's MerchantMenu: the trading menu open with a villager.
package net.minecraft.world.inventory;

public class MerchantMenu extends AbstractContainerMenu {
}
