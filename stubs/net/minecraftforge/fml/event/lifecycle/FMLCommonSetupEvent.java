// Stand-in for Forge's FMLCommonSetupEvent: only what cydaro calls.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends net.minecraftforge.eventbus.api.Event {
}
