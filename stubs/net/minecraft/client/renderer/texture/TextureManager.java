// Stand-in for Minecraft's TextureManager: only what cydaro calls (keeps registered textures by id).
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new LinkedHashMap<>();

    /** Registers a texture under an id, closing the one it replaces. */
    public void m_118495_(ResourceLocation id, AbstractTexture texture) {
        AbstractTexture old = textures.put(id, texture);
        if (old != null && old != texture) old.close();
    }

    /** The texture registered under an id, or null. */
    public AbstractTexture m_118506_(ResourceLocation id) {
        return textures.get(id);
    }
}
