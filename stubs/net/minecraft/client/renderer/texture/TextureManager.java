// Stand-in for Minecraft's TextureManager: only what cydaro calls.
package net.minecraft.client.renderer.texture;

public class TextureManager {
}
