// Stand-in for Forge's EventPriority: only what cydaro calls.
package net.minecraftforge.eventbus.api;

public enum EventPriority {
}
