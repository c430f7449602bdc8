// Stand-in for Minecraft's DynamicTexture: only what cydaro calls.
package net.minecraft.client.renderer.texture;

public class DynamicTexture extends AbstractTexture {
    public void close() {
    }
}
