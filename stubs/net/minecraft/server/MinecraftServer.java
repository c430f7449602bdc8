// Stand-in for Minecraft's MinecraftServer: three levels, the player list, commands and advancements.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.Commands;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.Structure;

public class MinecraftServer {
    private final long seed;
    private final RegistryAccess registries;
    private final List<ServerLevel> levels = new ArrayList<>();
    private final PlayerList playerList = new PlayerList();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Commands commands = new Commands();
    private boolean dedicated;

    /** The host's server over the fixed vanilla biomes and structures. */
    public MinecraftServer(long seed) {
        this(seed, builtinRegistries());
    }

    /** The biome and structure registries of the fixed content (a client level can share them). */
    public static RegistryAccess builtinRegistries() {
        return RegistryAccess.of(MappedRegistry.of(Registries.f_256952_, Biome.ALL),
                MappedRegistry.of(Registries.f_256944_, Structure.ALL));
    }

    /** The host's server: the overworld, the_nether and the_end, over these registries. */
    public MinecraftServer(long seed, RegistryAccess registries) {
        this.seed = seed;
        this.registries = registries;
        levels.add(new ServerLevel(this, Level.OVERWORLD));
        levels.add(new ServerLevel(this, Level.NETHER));
        levels.add(new ServerLevel(this, Level.END));
    }

    public long getSeed() {
        return seed;
    }

    /** registryAccess */
    public RegistryAccess m_206579_() {
        return registries;
    }

    /** getAllLevels */
    public Iterable<ServerLevel> m_129785_() {
        return levels;
    }

    /** getLevel: null for a dimension this world lacks */
    public ServerLevel m_129880_(ResourceKey<Level> key) {
        for (ServerLevel l : levels)
            if (l.m_46472_().m_135782_().equals(key.m_135782_())) return l;
        return null;
    }

    /** overworld */
    public ServerLevel m_129783_() {
        return levels.get(0);
    }

    /** getPlayerList */
    public PlayerList m_6846_() {
        return playerList;
    }

    /** getPlayerCount */
    public int m_7416_() {
        return playerList.m_11314_().size();
    }

    /** isDedicatedServer */
    public boolean m_6982_() {
        return dedicated;
    }

    /** The host's `remote` start: the server acts as a dedicated one. */
    public void setDedicated(boolean dedicated) {
        this.dedicated = dedicated;
    }

    /** getAdvancements */
    public ServerAdvancementManager m_129889_() {
        return advancements;
    }

    /** getCommands */
    public Commands m_129892_() {
        return commands;
    }

    /** The host's login: a player with this name in the level at x y z, added to the player list
     *  (the host posts PlayerLoggedInEvent itself). */
    public ServerPlayer addPlayer(String name, ServerLevel level, double x, double y, double z) {
        UUID id = UUID.nameUUIDFromBytes(name.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        ServerPlayer p = new ServerPlayer(this, level, new GameProfile(id, name));
        p.m_7678_(x, y, z, 0f, 0f);
        level.m_7967_(p);
        playerList.add(p);
        return p;
    }

    /** The host's respawn: a fresh clone of the player (ServerPlayer.restoreFrom) at the overworld spawn,
     *  in its place on the player list; the host posts PlayerEvent.Clone and PlayerRespawnEvent. */
    public ServerPlayer respawn(ServerPlayer old, boolean keepEverything) {
        ServerLevel level = m_129783_();
        ServerPlayer fresh = new ServerPlayer(this, level, old.m_36316_());
        fresh.restoreFrom(old, keepEverything);
        if (old.m_9236_() != null) old.m_9236_().removeEntity(old);
        net.minecraft.core.BlockPos spawn = level.m_220360_();
        fresh.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0f, 0f);
        level.m_7967_(fresh);
        playerList.replace(old, fresh);
        return fresh;
    }
}
