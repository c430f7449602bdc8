// Stand-in for Forge's PacketDistributor: only what cydaro calls.
package net.minecraftforge.network;

public class PacketDistributor<T> {
}
