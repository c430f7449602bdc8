// Stand-in for Forge's LivingDropsEvent: only what cydaro calls.
package net.minecraftforge.event.entity.living;

public class LivingDropsEvent extends net.minecraftforge.event.entity.living.LivingEvent {
}
