// Stand-in for Forge's SubscribeEvent: only what cydaro calls.
package net.minecraftforge.eventbus.api;

public @interface SubscribeEvent {
}
