// Stand-in for Forge's AnimalTameEvent: only what cydaro calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class AnimalTameEvent extends LivingEvent {
    private final Player tamer;

    public AnimalTameEvent(LivingEntity animal, Player tamer) {
        super(animal);
        this.tamer = tamer;
    }

    /**
     * Returns any LivingEntity here, while Forge's getAnimal returns an Animal.
     */
    public LivingEntity getAnimal() {
        return getEntity();
    }

    public Player getTamer() {
        return tamer;
    }
}
