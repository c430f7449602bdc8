// Stand-in for Minecraft's ClientboundSetTitleTextPacket: only what cydaro calls.
package net.minecraft.network.protocol.game;

public class ClientboundSetTitleTextPacket implements net.minecraft.network.protocol.Packet {
}
