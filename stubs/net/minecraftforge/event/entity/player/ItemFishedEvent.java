// Stand-in for Forge's ItemFishedEvent: only what cydaro calls.
package net.minecraftforge.event.entity.player;

import java.util.List;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;

/** A fishing hook reeled in these items; the event's player is the hook's owner. */
public class ItemFishedEvent extends PlayerEvent {
    private final List<ItemStack> drops;
    private final FishingHook hook;

    public ItemFishedEvent(List<ItemStack> drops, FishingHook hook) {
        super(hook.m_37168_());
        this.drops = drops;
        this.hook = hook;
    }

    public List<ItemStack> getDrops() {
        return drops;
    }

    public FishingHook getHookEntity() {
        return hook;
    }
}
