// Stand-in for Forge's LivingExperienceDropEvent: only what cydaro calls.
package net.minecraftforge.event.entity.living;

public class LivingExperienceDropEvent extends net.minecraftforge.event.entity.living.LivingEvent {
}
