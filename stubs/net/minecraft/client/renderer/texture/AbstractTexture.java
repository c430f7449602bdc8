// Stand-in for Minecraft's AbstractTexture: only what cydaro calls.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
}
