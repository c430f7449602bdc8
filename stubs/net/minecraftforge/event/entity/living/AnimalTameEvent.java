// Stand-in for Forge's AnimalTameEvent: only what cydaro calls.
package net.minecraftforge.event.entity.living;

public class AnimalTameEvent extends net.minecraftforge.event.entity.living.LivingEvent {
}
