// Stand-in for Minecraft's Packet: only what cydaro calls.
package net.minecraft.network.protocol;

public interface Packet {
}
