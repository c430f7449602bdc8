// Stand-in for Minecraft's AbstractContainerMenu: only what cydaro calls.
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
}
