// Stand-in for Forge's ItemTossEvent: only what cydaro calls.
package net.minecraftforge.event.entity.item;

public class ItemTossEvent extends net.minecraftforge.eventbus.api.Event {
}
