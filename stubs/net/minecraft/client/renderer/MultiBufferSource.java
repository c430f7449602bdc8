// Stand-in for Minecraft's MultiBufferSource: only what cydaro reaches (the GUI's buffer source; nothing is drawn).
package net.minecraft.client.renderer;

public interface MultiBufferSource {
    class BufferSource implements MultiBufferSource {
    }
}
