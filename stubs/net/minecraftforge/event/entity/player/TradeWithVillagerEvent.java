// Stand-in for Forge's TradeWithVillagerEvent: only what cydaro calls.
package net.minecraftforge.event.entity.player;

public class TradeWithVillagerEvent extends net.minecraftforge.event.entity.player.PlayerEvent {
}
