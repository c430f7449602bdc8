// Stand-in for Minecraft's Structure: the fixed vanilla structures and the biomes each generates in (ALL).
package net.minecraft.world.level.levelgen.structure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

/**
 * Biome lists are fixed by this table and narrower than Minecraft's biome tags; there, for
 * instance, igloos also generate in snowy taiga and end cities in end midlands.
 */
public class Structure {
    // id, then its biomes ("overworld", "the_nether", "the_end" stand for every biome of that dimension)
    private static final String TABLE = """
            village_plains plains
            village_desert desert
            village_taiga taiga
            village_savanna savanna
            desert_pyramid desert
            jungle_pyramid jungle
            swamp_hut swamp
            igloo snowy_plains
            pillager_outpost plains desert taiga savanna snowy_plains
            mineshaft overworld
            stronghold overworld
            ocean_monument deep_ocean
            fortress the_nether
            bastion_remnant nether_wastes soul_sand_valley crimson_forest warped_forest
            end_city end_highlands
            """;

    /** Every structure by id, in table order. */
    public static final Map<ResourceLocation, Structure> ALL;

    static {
        Map<ResourceLocation, Structure> m = new LinkedHashMap<>();
        for (String line : TABLE.split("\n")) {
            String[] p = line.trim().split(" ");
            List<Biome> biomes = new ArrayList<>();
            for (int i = 1; i < p.length; i++) {
                ResourceLocation b = new ResourceLocation(p[i]);
                for (Map.Entry<ResourceLocation, Biome> e : Biome.ALL.entrySet())
                    if (e.getKey().equals(b) || e.getValue().dimension().equals(b)) biomes.add(e.getValue());
            }
            m.put(new ResourceLocation(p[0]), new Structure(biomes));
        }
        ALL = Collections.unmodifiableMap(m);
    }

    private final List<Biome> biomes;

    private Structure(List<Biome> biomes) {
        this.biomes = List.copyOf(biomes);
    }

    /** biomes */
    @SuppressWarnings("unchecked")
    public HolderSet<Biome> m_226559_() {
        Holder<Biome>[] hs = new Holder[biomes.size()];
        for (int i = 0; i < hs.length; i++) hs[i] = Holder.direct(biomes.get(i));
        return HolderSet.m_205809_(hs);
    }
}
