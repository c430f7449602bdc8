// Stand-in for Minecraft's LocalPlayer: only what cydaro calls.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/** The client's player: it sees what the server keeps for its player (position, rotation, inventory,
 *  permission, game mode), as the game's sync keeps it; its messages are the client's own. */
public class LocalPlayer extends Player {
    private final Player server;

    public LocalPlayer(ClientLevel level, Player server) {
        super(server.m_6095_(), level, server.m_36316_());
        this.server = server;
    }

    /** The server's player this one mirrors. */
    public Player serverPlayer() {
        return server;
    }

    @Override
    public double m_20185_() {
        return server.m_20185_();
    }

    @Override
    public double m_20186_() {
        return server.m_20186_();
    }

    @Override
    public double m_20189_() {
        return server.m_20189_();
    }

    @Override
    public int m_146903_() {
        return server.m_146903_();
    }

    @Override
    public int m_146904_() {
        return server.m_146904_();
    }

    @Override
    public int m_146907_() {
        return server.m_146907_();
    }

    @Override
    public BlockPos m_20183_() {
        return server.m_20183_();
    }

    @Override
    public Vec3 m_20182_() {
        return server.m_20182_();
    }

    @Override
    public float m_146908_() {
        return server.m_146908_();
    }

    @Override
    public float m_146909_() {
        return server.m_146909_();
    }

    @Override
    public Inventory m_150109_() {
        return server.m_150109_();
    }

    @Override
    public ItemStack itemInHand(InteractionHand hand) {
        return server.itemInHand(hand);
    }

    @Override
    public ItemStack m_21205_() {
        return server.m_21205_();
    }

    @Override
    public boolean m_20310_(int level) {
        return server.m_20310_(level);
    }

    @Override
    public boolean m_7500_() {
        return server.m_7500_();
    }

    @Override
    public boolean m_5833_() {
        return server.m_5833_();
    }
}
