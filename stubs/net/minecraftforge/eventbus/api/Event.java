// Stand-in for Forge's Event: only what cydaro calls.
package net.minecraftforge.eventbus.api;

public class Event {
}
