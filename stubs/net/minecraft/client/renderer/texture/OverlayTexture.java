// Stand-in for Minecraft's OverlayTexture: only what cydaro calls.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
}
