// Stand-in for Minecraft's ClientPacketListener: only what cydaro calls.
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
}
