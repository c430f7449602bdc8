// Stand-in for Minecraft's Level: game time, dimension, one biome, block states by position, entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraftforge.registries.ForgeRegistries;

public class Level implements BlockGetter {
    /** OVERWORLD, NETHER, END */
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");

    /** random */
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registries;
    private long gameTime;
    private Holder<Biome> biome;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private BlockPos spawn = new BlockPos(0, 64, 0);

    private static ResourceKey<Level> key(String path) {
        return ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(path));
    }

    public Level(ResourceKey<Level> dimension, RegistryAccess registries) {
        this.dimension = dimension;
        this.registries = registries;
        if (registries != null) {
            // starts in the first biome of its dimension (the host sets another)
            Registry<Biome> reg = registries.m_175515_(Registries.f_256952_);
            for (Map.Entry<ResourceKey<Biome>, Biome> e : reg.m_6579_()) {
                if (e.getValue().dimension().equals(dimension.m_135782_())) {
                    biome = (Holder<Biome>) (Holder<?>) reg.m_203636_(e.getKey()).orElse(null);
                    break;
                }
            }
        }
    }

    /** dimension */
    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    /** registryAccess */
    public RegistryAccess m_9598_() {
        return registries;
    }

    // ---- time ----

    /** getGameTime */
    public long m_46467_() {
        return gameTime;
    }

    /** The host's tick moves game time on. */
    public void advanceTime(long ticks) {
        gameTime += ticks;
    }

    // ---- biome ----

    /** getBiome: the level's one biome, wherever asked */
    public Holder<Biome> m_204166_(BlockPos pos) {
        return biome;
    }

    public void setBiome(Holder<Biome> b) {
        biome = b;
    }

    /** Sets the biome by id from the biome registry; false for an unknown id. */
    public boolean setBiome(ResourceLocation id) {
        var h = registries.m_175515_(Registries.f_256952_)
                .m_203636_(ResourceKey.m_135785_(Registries.f_256952_, id));
        if (h.isEmpty()) return false;
        biome = (Holder<Biome>) (Holder<?>) h.get();
        return true;
    }

    // ---- heights and spawn ----

    /** getMinBuildHeight */
    public int m_141937_() {
        return dimension.equals(OVERWORLD) ? -64 : 0;
    }

    /** getMaxBuildHeight */
    public int m_151558_() {
        return dimension.equals(OVERWORLD) ? 320 : 256;
    }

    /** getSharedSpawnPos */
    public BlockPos m_220360_() {
        return spawn;
    }

    /** getCurrentDifficultyAt */
    public DifficultyInstance m_6436_(BlockPos pos) {
        return new DifficultyInstance();
    }

    // ---- blocks ----

    private static BlockState named(String id) {
        Block b = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(id));
        return b.defaultState();
    }

    /** getBlockState: what was set there, else stone below y 64 and air from 64 up */
    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState s = blocks.get(pos);
        if (s != null) return s;
        return named(pos.m_123342_() < 64 ? "stone" : "air");
    }

    /** Sets the block state at pos (the host's place and break). */
    public void setBlock(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
    }

    /** getFluidState: water and lava blocks hold fluid */
    @Override
    public FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).m_60734_().isFluid() ? FluidState.FLUID : FluidState.EMPTY;
    }

    // ---- entities ----

    /** addFreshEntity */
    public boolean m_7967_(Entity e) {
        e.setLevel(this);
        if (!entities.contains(e)) entities.add(e);
        return true;
    }

    /** noCollision: the blocks at the entity's feet and head let it stand there */
    public boolean m_45786_(Entity e) {
        BlockPos feet = e.m_20183_();
        int h = Math.max(1, (int) Math.ceil(e.m_20206_()));
        for (int i = 0; i < h; i++) {
            BlockPos p = feet.m_7918_(0, i, 0);
            if (!m_8055_(p).m_60812_(this, p).m_83281_()) return false;
        }
        return true;
    }

    public List<Entity> getEntities() {
        return entities;
    }

    public void removeEntity(Entity e) {
        entities.remove(e);
    }
}
