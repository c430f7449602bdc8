// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection; title packets are printed.
package net.minecraft.server.network;

import net.minecraft.client.main.Out;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /** send: the title and subtitle show as `[title] text`; timing packets show nothing */
    public void m_9829_(Packet packet) {
        if (!player.shown) return;
        if (packet instanceof ClientboundSetTitleTextPacket t) Out.line("[title] " + t.text().getString());
        else if (packet instanceof ClientboundSetSubtitleTextPacket t) Out.line("[title] " + t.text().getString());
    }
}
