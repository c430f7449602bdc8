// Stand-in for Forge's NetworkRegistry: only what cydaro calls.
package net.minecraftforge.network;

public class NetworkRegistry {
}
