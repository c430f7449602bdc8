// Stand-in for Minecraft's OverlayTexture: only what cydaro calls.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** No overlay (nothing is drawn here, so just a value to pass along). */
    public static final int f_118083_ = 0;
}
