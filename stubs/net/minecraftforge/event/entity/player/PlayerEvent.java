// Stand-in for Forge's PlayerEvent: only what cydaro calls.
package net.minecraftforge.event.entity.player;

public class PlayerEvent extends net.minecraftforge.event.entity.living.LivingEvent {
}
