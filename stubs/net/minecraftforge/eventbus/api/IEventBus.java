// Stand-in for Forge's IEventBus: only what cydaro calls.
package net.minecraftforge.eventbus.api;

public interface IEventBus {
}
