// Stand-in for Minecraft's LocalPlayer: only what cydaro calls.
package net.minecraft.client.player;

public class LocalPlayer extends net.minecraft.world.entity.player.Player {
}
