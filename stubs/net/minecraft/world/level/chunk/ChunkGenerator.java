// Stand-in for Minecraft's ChunkGenerator: its biome source and the structure search.
package net.minecraft.world.level.chunk;

import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;

import com.mojang.datafixers.util.Pair;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.structure.Structure;

public class ChunkGenerator {
    /** Structures sit one per grid cell of SPACING chunks, at least SEPARATION chunks apart. */
    public static final int SPACING = 32;
    public static final int SEPARATION = 8;

    private final ServerLevel level;
    private final BiomeSource biomeSource;

    public ChunkGenerator(ServerLevel level) {
        this.level = level;
        this.biomeSource = new BiomeSource(level);
    }

    /** getBiomeSource */
    public BiomeSource m_62218_() {
        return biomeSource;
    }

    /** findNearestMapStructure: of the structures in the set that can generate in this level
     *  (a biome in common), the grid placement nearest to origin within radius chunks; null if none. */
    public Pair<BlockPos, Holder<Structure>> m_223037_(ServerLevel lvl, HolderSet<Structure> set, BlockPos origin,
            int radius, boolean skipKnown) {
        Registry<Structure> reg = lvl.m_9598_().m_175515_(Registries.f_256944_);
        Set<Holder<Biome>> biomes = biomeSource.m_207840_();
        int ox = origin.m_123341_() >> 4, oz = origin.m_123343_() >> 4;
        BlockPos best = null;
        Holder<Structure> bestHolder = null;
        long bestDist = Long.MAX_VALUE;
        for (Map.Entry<ResourceKey<Structure>, Structure> e : reg.m_6579_()) {
            Holder<Structure> h = reg.m_203636_(e.getKey()).orElse(null);
            // Only a biome shared with the dimension is checked, not the biome at the found spot
            // as in Minecraft; skipKnown is ignored.
            if (h == null || !set.m_203333_(h) || !fits(e.getValue(), biomes)) continue;
            long salt = e.getKey().m_135782_().toString().hashCode();
            int c0x = Math.floorDiv(ox - radius, SPACING), c1x = Math.floorDiv(ox + radius, SPACING);
            int c0z = Math.floorDiv(oz - radius, SPACING), c1z = Math.floorDiv(oz + radius, SPACING);
            for (int cx = c0x; cx <= c1x; cx++) {
                for (int cz = c0z; cz <= c1z; cz++) {
                    Random r = new Random(Objects.hash(lvl.getSeed(), cx, cz, salt));
                    // All structures share one spacing, separation and id-hash salt here;
                    // Minecraft gives each structure set its own and places strongholds in rings.
                    int chunkX = cx * SPACING + r.nextInt(SPACING - SEPARATION);
                    int chunkZ = cz * SPACING + r.nextInt(SPACING - SEPARATION);
                    long dx = chunkX - ox, dz = chunkZ - oz;
                    long d = dx * dx + dz * dz;
                    if (d > (long) radius * radius || d >= bestDist) continue;
                    bestDist = d;
                    best = new BlockPos(chunkX * 16 + 8, 64, chunkZ * 16 + 8);
                    bestHolder = h;
                }
            }
        }
        return best == null ? null : Pair.of(best, bestHolder);
    }

    private static boolean fits(Structure s, Set<Holder<Biome>> biomes) {
        HolderSet<Biome> allowed = s.m_226559_();
        for (Holder<Biome> b : biomes) if (allowed.m_203333_(b)) return true;
        return false;
    }
}
