// Stand-in for Minecraft's BakedModel: only what cydaro calls.
package net.minecraft.client.resources.model;

public interface BakedModel {
    /** Whether the model is drawn in 3D in the GUI. */
    boolean m_7547_();
}
