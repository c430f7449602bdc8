// Stand-in for Minecraft's ClientboundSetSubtitleTextPacket: only what cydaro calls.
package net.minecraft.network.protocol.game;

public class ClientboundSetSubtitleTextPacket implements net.minecraft.network.protocol.Packet {
}
