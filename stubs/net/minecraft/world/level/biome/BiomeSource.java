// Stand-in for Minecraft's BiomeSource: the biomes a level's dimension can hold.
package net.minecraft.world.level.biome;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;

public class BiomeSource {
    private static final Set<String> NETHER = Set.of("nether_wastes", "soul_sand_valley", "crimson_forest",
            "warped_forest", "basalt_deltas");
    private static final Set<String> END = Set.of("the_end", "end_highlands", "end_midlands", "small_end_islands",
            "end_barrens");

    private final ServerLevel level;

    public BiomeSource(ServerLevel level) {
        this.level = level;
    }

    /** The dimension a vanilla biome belongs to: the_nether, the_end, or overworld for the rest. */
    private static String dimensionOf(String biomePath) {
        if (NETHER.contains(biomePath)) return "the_nether";
        if (END.contains(biomePath)) return "the_end";
        return "overworld";
    }

    /** possibleBiomes: the registry's biomes of this dimension, plus the level's own biome. */
    public Set<Holder<Biome>> m_207840_() {
        Set<Holder<Biome>> out = new LinkedHashSet<>();
        String dim = level.m_46472_().m_135782_().m_135815_();
        Registry<Biome> reg = level.m_9598_().m_175515_(Registries.f_256952_);
        for (Map.Entry<ResourceKey<Biome>, Biome> e : reg.m_6579_()) {
            if (dimensionOf(e.getKey().m_135782_().m_135815_()).equals(dim))
                reg.m_203636_(e.getKey()).ifPresent(out::add);
        }
        Holder<Biome> own = level.m_204166_(level.m_220360_());
        if (own != null) out.add(own);
        return out;
    }
}
