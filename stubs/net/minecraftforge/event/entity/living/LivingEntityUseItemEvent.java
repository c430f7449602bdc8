// Stand-in for Forge's LivingEntityUseItemEvent: only what cydaro calls.
package net.minecraftforge.event.entity.living;

public class LivingEntityUseItemEvent extends net.minecraftforge.event.entity.living.LivingEvent {
}
