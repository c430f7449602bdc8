// Stand-in for Minecraft's ServerChunkCache: here only the way to the level's chunk generator.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkGenerator;

public class ServerChunkCache {
    private final ChunkGenerator generator;

    public ServerChunkCache(ServerLevel level) {
        this.generator = new ChunkGenerator(level);
    }

    /** getGenerator */
    public ChunkGenerator m_8481_() {
        return generator;
    }
}
