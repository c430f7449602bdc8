// Stand-in for Minecraft's AbstractVillager: only what cydaro calls (the player trading with it).
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class AbstractVillager extends LivingEntity {
    private Player tradingPlayer;

    public AbstractVillager(EntityType<?> type, Level level) {
        super(type, level);
        height = 1.95f;
    }

    /** getTradingPlayer */
    public Player m_7962_() {
        return tradingPlayer;
    }

    /** The host's trade sets it; null when the trade ends. */
    public void setTradingPlayer(Player p) {
        tradingPlayer = p;
    }
}
