// Stand-in for Minecraft's DynamicTexture: only what cydaro calls (keeps its image; no upload).
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
    private NativeImage image;

    public DynamicTexture(NativeImage image) {
        this.image = image;
    }

    public void close() {
        if (image != null) image.close();
        image = null;
    }
}
