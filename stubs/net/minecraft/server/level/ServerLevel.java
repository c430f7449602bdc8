// Stand-in for Minecraft's ServerLevel: a level of the server, with its chunk source and players.
package net.minecraft.server.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, server.m_206579_());
        this.server = server;
        this.chunkSource = new ServerChunkCache(this);
    }

    /** getServer */
    public MinecraftServer server() {
        return server;
    }

    /** The world seed (the server's). */
    public long getSeed() {
        return server.getSeed();
    }

    /** getChunkSource */
    public ServerChunkCache m_7726_() {
        return chunkSource;
    }

    /** addFreshEntityWithPassengers */
    public void m_47205_(Entity e) {
        m_7967_(e);
    }
}
