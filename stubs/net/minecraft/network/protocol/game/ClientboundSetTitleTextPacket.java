// Stand-in for Minecraft's ClientboundSetTitleTextPacket: the big title text.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;

/**
 * Holds the text only; Minecraft's packet also writes itself to a buffer and has a client handler.
 */
public class ClientboundSetTitleTextPacket implements net.minecraft.network.protocol.Packet {
    private final Component text;

    public ClientboundSetTitleTextPacket(Component text) {
        this.text = text;
    }

    public Component text() {
        return text;
    }
}
