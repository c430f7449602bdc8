// Stand-in for Minecraft's Packet: a message from the server to a player's client.
package net.minecraft.network.protocol;

public interface Packet {
}
