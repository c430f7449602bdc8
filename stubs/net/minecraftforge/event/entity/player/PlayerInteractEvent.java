// Stand-in for Forge's PlayerInteractEvent: only what cydaro calls.
package net.minecraftforge.event.entity.player;

public class PlayerInteractEvent extends net.minecraftforge.event.entity.player.PlayerEvent {
}
