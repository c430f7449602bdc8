// Stand-in for Minecraft's Biome: the fixed vanilla biomes, each in its dimension (ALL, for the level's biome source).
package net.minecraft.world.level.biome;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class Biome {
    // id and its dimension
    private static final String TABLE = """
            plains overworld
            forest overworld
            birch_forest overworld
            dark_forest overworld
            taiga overworld
            snowy_plains overworld
            desert overworld
            savanna overworld
            jungle overworld
            swamp overworld
            river overworld
            beach overworld
            ocean overworld
            deep_ocean overworld
            nether_wastes the_nether
            soul_sand_valley the_nether
            crimson_forest the_nether
            warped_forest the_nether
            basalt_deltas the_nether
            the_end the_end
            end_highlands the_end
            small_end_islands the_end
            """;

    /** Every biome by id, in table order. */
    public static final Map<ResourceLocation, Biome> ALL;

    static {
        Map<ResourceLocation, Biome> m = new LinkedHashMap<>();
        for (String line : TABLE.split("\n")) {
            String[] p = line.trim().split(" ");
            m.put(new ResourceLocation(p[0]), new Biome(new ResourceLocation(p[1])));
        }
        ALL = Collections.unmodifiableMap(m);
    }

    private final ResourceLocation dimension;

    private Biome(ResourceLocation dimension) {
        this.dimension = dimension;
    }

    /** The dimension (level id, e.g. minecraft:overworld) this biome belongs to. */
    public ResourceLocation dimension() {
        return dimension;
    }

    public String toString() {
        for (Map.Entry<ResourceLocation, Biome> e : ALL.entrySet())
            if (e.getValue() == this) return "Biome{" + e.getKey() + "}";
        return "Biome{?}";
    }
}
