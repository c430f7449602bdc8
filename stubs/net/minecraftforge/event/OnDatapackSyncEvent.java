// Stand-in for Forge's OnDatapackSyncEvent: only what cydaro calls.
package net.minecraftforge.event;

public class OnDatapackSyncEvent extends net.minecraftforge.eventbus.api.Event {
}
