// Stand-in for Minecraft's ItemRenderer: only what cydaro calls.
package net.minecraft.client.renderer.entity;

public class ItemRenderer {
}
