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
    private final ServerLevel level;

    public BiomeSource(ServerLevel level) {
        this.level = level;
    }

    /** possibleBiomes: the registry's biomes of this level's dimension, plus the level's own biome. */
    public Set<Holder<Biome>> m_207840_() {
        Set<Holder<Biome>> out = new LinkedHashSet<>();
        Registry<Biome> reg = level.m_9598_().m_175515_(Registries.f_256952_);
        for (Map.Entry<ResourceKey<Biome>, Biome> e : reg.m_6579_()) {
            if (e.getValue().dimension().equals(level.m_46472_().m_135782_()))
                reg.m_203636_(e.getKey()).ifPresent(out::add);
        }
        Holder<Biome> own = level.m_204166_(level.m_220360_());
        if (own != null) out.add(own);
        return out;
    }
}
