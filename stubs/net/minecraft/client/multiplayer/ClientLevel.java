// Stand-in for Minecraft's ClientLevel: only what cydaro calls.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;

/** The client's copy of a server level: same dimension and registries; its game time, biome and
 *  blocks are the server level's, as the game's sync keeps them. */
public class ClientLevel extends Level {
    private final Level server;

    public ClientLevel(Level server) {
        super(server.m_46472_(), server.m_9598_());
        this.server = server;
    }

    @Override
    public long m_46467_() {
        return server.m_46467_();
    }

    @Override
    public Holder<Biome> m_204166_(BlockPos pos) {
        return server.m_204166_(pos);
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return server.m_8055_(pos);
    }
}
