// Stand-in for Minecraft's Advancement: an id and how it is displayed.
package net.minecraft.advancements;

import net.minecraft.resources.ResourceLocation;

public class Advancement {
    private final ResourceLocation id;
    private final DisplayInfo display;

    public Advancement(ResourceLocation id, DisplayInfo display) {
        this.id = id;
        this.display = display;
    }

    /** getId */
    public ResourceLocation m_138327_() {
        return id;
    }

    /** getDisplay (null when never shown) */
    public DisplayInfo m_138320_() {
        return display;
    }
}
