// Stand-in for Minecraft's ClientboundSetTitlesAnimationPacket: only what cydaro calls.
package net.minecraft.network.protocol.game;

public class ClientboundSetTitlesAnimationPacket implements net.minecraft.network.protocol.Packet {
}
