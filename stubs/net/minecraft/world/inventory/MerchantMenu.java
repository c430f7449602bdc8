// Stand-in for Minecraft's MerchantMenu: only what cydaro calls.
package net.minecraft.world.inventory;

public class MerchantMenu extends AbstractContainerMenu {
}
