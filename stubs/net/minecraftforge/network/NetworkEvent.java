// Stand-in for Forge's NetworkEvent: only what cydaro calls.
package net.minecraftforge.network;

public class NetworkEvent extends net.minecraftforge.eventbus.api.Event {
}
