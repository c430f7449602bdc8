// Stand-in for Minecraft's MultiPlayerGameMode: only what cydaro calls.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

/** The client's game mode: the server player's, as the game's sync keeps it. */
public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public GameType m_105295_() {
        if (minecraft.f_91074_ != null && minecraft.f_91074_.serverPlayer() instanceof ServerPlayer sp) {
            return sp.f_8941_.m_9290_();
        }
        return GameType.SURVIVAL;
    }
}
