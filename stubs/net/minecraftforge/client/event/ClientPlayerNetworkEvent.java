// Stand-in for Forge's ClientPlayerNetworkEvent: only what cydaro calls.
package net.minecraftforge.client.event;

public class ClientPlayerNetworkEvent extends net.minecraftforge.eventbus.api.Event {
    /** The client leaves the world or server. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
