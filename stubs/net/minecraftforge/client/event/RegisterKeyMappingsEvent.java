// Stand-in for Forge's RegisterKeyMappingsEvent: only what cydaro calls.
package net.minecraftforge.client.event;

public class RegisterKeyMappingsEvent extends net.minecraftforge.eventbus.api.Event {
}
