// Stand-in for Forge's LivingExperienceDropEvent: only what cydaro calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

/** A dying entity is about to drop its experience; canceled, none drops. */
@Cancelable
public class LivingExperienceDropEvent extends LivingEvent {
    public LivingExperienceDropEvent(LivingEntity entity) {
        super(entity);
    }
}
