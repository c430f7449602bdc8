// Stand-in for Minecraft's AbstractTexture: only what cydaro calls.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    /** Sets blur and mipmap filtering: nothing to do without a GPU. */
    public void m_117960_(boolean blur, boolean mipmap) {
    }

    public void close() {
    }
}
